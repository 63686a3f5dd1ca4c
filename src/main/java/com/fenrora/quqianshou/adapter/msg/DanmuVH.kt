/*
 * Binds one danmu row: it picks a background by message length, loads the sender avatar as a
 * circle using avatar and gender, and shows the content text.
 */
package com.fenrora.quqianshou.adapter.msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.loadCircleImage
class DanmuVH(v: View) : BaseMsgViewHolder(v) {

    private var headIv: ImageView? = null
    private var contentTv: TextView? = null
    private var danmuBgCl: View? = null

    init {
        headIv = v.findViewById(R.id.head_iv)
        contentTv = v.findViewById(R.id.content_tv)
        danmuBgCl = v.findViewById(R.id.danmu_bg_cl)
    }

    override fun setData(bean: ChatMessage?) {

        val length = bean?.content?.length ?: 0
        // Content longer than 30 characters gets the multi-line background; null content counts as
        // length 0 and gets the single-line one.
        if (length > 30) {
            danmuBgCl?.setBackgroundResource(R.drawable.bg_room_danmu_multi)
        } else {
            danmuBgCl?.setBackgroundResource(R.drawable.bg_danmu_chat)
        }
        headIv?.let {
            it.loadCircleImage(bean?.avatar, bean?.gender)
        }

        contentTv?.text = bean?.content
    }

}
