/*
 * Binds a world text message. MessageBindHelper builds the spanned text, and then a red-packet
 * avatar badge is shown or hidden. Because the badge overlaps the text's end side,
 * setRedPackageViewData changes the text view's end margin each time it toggles the badge. This
 * keeps the margin and the badge's visibility in step.
 */
package com.fenrora.quqianshou.adapter.worldMsg

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.msg.MessageBindHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.ImageUtil

class WorldTextViewHolder(view: View, adapter: MsgAdapter?) : MsgBaseViewHolder(view, adapter) {

    private var msgTv: TextView? = null
    private var rlRedPacketMsgContainer: View? = null
    private var mIvRedPacketMsgImage: ImageView? = null

    /**
     * Both margins are turned into pixels once per holder. The 40dp margin makes room for the
     * badge, and the 4dp margin is used when no badge is shown.
     */
    private val marginEnd = FormatUtil.dip2Pixel(40f)
    private val normalMarginEnd = FormatUtil.dip2Pixel(4f)
    override fun initContentView(contentView: View?) {
        msgTv = contentView?.findViewById(R.id.content_tv)
        rlRedPacketMsgContainer = contentView?.findViewById(R.id.rl_redPacket_msgContainer)
        mIvRedPacketMsgImage = contentView?.findViewById(R.id.iv_redPacket_msgImage)
    }

    override fun setContentData(bean : ChatMessage) {
        // with(MessageBindHelper) brings its buildMsgSkill extension on SpanUtils into scope.
        // msgTv!! throws if content_tv was not found in the layout.
        msgTv?.text = with(MessageBindHelper) { SpanUtils().buildMsgSkill(
            msgTv!!,
            bean,
            isReceivedMessage(),
            isHalf,
            false
        ) }.create()

        setRedPackageViewData(bean)
    }


    private fun setRedPackageViewData(chatMessage: ChatMessage) {
        // The nullable cast gives null when msgTv is null, so the margin calls below are skipped.
        // A parent that is not a ConstraintLayout makes this cast throw.
        val params = msgTv?.layoutParams as ConstraintLayout.LayoutParams?
        if (chatMessage.isRedPacket) {
            rlRedPacketMsgContainer?.setVisibility(View.VISIBLE)
            ImageUtil.showCircleImage(mIvRedPacketMsgImage?.context, mIvRedPacketMsgImage, chatMessage.getAvatar(), chatMessage.getGender())
            params?.setMarginEnd(marginEnd)
        } else {
            params?.setMarginEnd(normalMarginEnd)
            rlRedPacketMsgContainer?.setVisibility(View.GONE)
        }
        // Setting the params again requests a new layout, so the changed margin is applied.
        msgTv?.setLayoutParams(params)
    }

    override fun getContentResId(): Int {
        return R.layout.list_item_chat_message_text_world
    }
}
