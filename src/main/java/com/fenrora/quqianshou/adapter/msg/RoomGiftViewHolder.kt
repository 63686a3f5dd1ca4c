/*
 * Binds a chat row for a sent gift: a tappable sender-gives-to-receiver title, the gift icon, and
 * a gift name with a count label.
 */
package com.fenrora.quqianshou.adapter.msg

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.commonlibrary.utils.CustomLinkMovementMethod
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.ImageUtil

open class RoomGiftViewHolder(itemView: View) : BaseMsgViewHolder(itemView) {

    var itemTitle: TextView? = null
    var itemIconGift: ImageView? = null
    var itemTitleGift: TextView? = null

    /**
     * Called with the sender uid or the receiverId when the matching name span is tapped; while it
     * is null, taps do nothing.
     */
    var clickSend: ((uid: String?) -> Unit)? = null

    init {
        itemTitle = itemView.findViewById(R.id.item_title_sub)
        itemIconGift = itemView.findViewById(R.id.item_icon_gift)
        itemTitleGift = itemView.findViewById(R.id.item_title_gift)

        // Without this movement method, the click spans built in setData would not receive touch
        // events.
        itemTitle?.movementMethod = CustomLinkMovementMethod.getInstance()
    }

    override fun setData(bean: ChatMessage?) {
        super.setData(bean)

        // Each name is cut by FormatUtil.subString to 5, followed by a space, and given its own
        // click handler and the same color; the middle word stays white.
        itemTitle?.text = SpanUtils()
                .append("" + FormatUtil.subString(bean?.nickName, 5) + " ")
                .setClickSpan(Color.parseColor("#8DE6FF"), false) {
                    clickSend?.invoke(bean?.uid)
                }
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .append("送给 ")
                .setForegroundColor(Color.WHITE)
                .append("" + FormatUtil.subString(bean?.receiverName, 5) + " ")
                .setClickSpan(Color.parseColor("#8DE6FF"), false) {
                    clickSend?.invoke(bean?.receiverId)
                }
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .create()

        val sb = StringBuilder()
        var countStr: String
        ImageUtil.showGiftImg(itemIconGift?.context, bean?.getGiftIcon(), itemIconGift, true)
        sb.append(bean?.giftName)
                .append("x")
        // Combo gifts with a positive comboCount show that count, so giftName Rose with comboCount
        // 7 gives Rosex7; otherwise the value of getGiftAmount follows the x.
        if ((bean?.isCombo ?: 0) > 0 && ((bean?.comboCount ?: 0) > 0)) {
            countStr = bean?.let { it.comboCount.toString() } ?: ""
            sb.append("$countStr")
        } else {
            sb.append("" + bean?.getGiftAmount())
        }

        itemTitleGift?.text = sb.toString()
    }
}
