/*
 * Binds a world text row with an avatar, a name line and a message line, using views found by id
 * in init. It extends BaseMsgViewHolder rather than MsgBaseViewHolder. setData writes the name
 * line, the message and the avatar in one pass.
 */
package com.fenrora.quqianshou.adapter.worldMsg

import android.view.View
import android.widget.TextView
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.msg.BaseMsgViewHolder
import com.fenrora.quqianshou.adapter.msg.MessageBindHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.getNormalDrawable
import com.fenrora.quqianshou.widget.FrameHeadView

open class PKWorldHeadTextMsgViewHolder(view: View) : BaseMsgViewHolder(view) {

    private var nameTv: TextView? = null
    protected var msgTv: TextView? = null
    protected var bgView: View? = null
    var roomType: String? = null
    var frameHeadView: FrameHeadView? = null

    init {
        frameHeadView = view.findViewById(R.id.rl_itemIcon_container)
        bgView = view.findViewById(R.id.tag1)
        msgTv = view.findViewById(R.id.content_tv)
        nameTv = view.findViewById(R.id.name_tv)
        frameHeadView?.setHeadSize(34.getDp())
    }

    override fun setData(bean: ChatMessage?) {
        // A null message returns early, so the views keep whatever they showed before.
        bean ?: return
        nameTv?.let {
            val spannable = with(MessageBindHelper) { SpanUtils().buildName(bean) }
                .appendSpace(5.getDp())
                .apply {
                    // The name is followed by a 5dp gap. Then superAdmin above 0 adds only the
                    // admin icon, and otherwise the level, medal and honor badges are chained.
                    if (bean.superAdmin > 0) {
                        it.getNormalDrawable(R.mipmap.ic_super_admin)?.let { drawable ->
                            appendImage(drawable, 2).appendSpace(4.getDp())
                        }
                    } else {
                        with(MessageBindHelper) { buildLevel(it, bean).buildMedal(it, bean).buildHonor(it, bean) }
                    }
                }
                .create()
            it.text = spannable;
        }

        msgTv?.let {
            // isTopWorld = true is passed so that buildMsgSkill formats the text for this
            // top-world row.
            it.text = with(MessageBindHelper) { SpanUtils().buildMsgSkill(it, bean, isTopWorld = true) }.create()
        }
        frameHeadView?.setViewData(bean)
    }
}
