/*
 * Shows a world gift line: a tappable "送给 <receiver>" span, the gift icon, and a label built from
 * the gift name and a count. initContentView caches the views and sets the movement method that
 * the click span built in setContentData relies on to receive taps.
 */
package com.fenrora.quqianshou.adapter.worldMsg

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

class WorldGiftViewHolder(view: View, adapter: MsgAdapter?) : MsgBaseViewHolder(view, adapter) {

    var itemTitle: TextView? = null
    var itemTitleGift : TextView? = null
    var itemIconGift : ImageView? = null

    override fun initContentView(contentView: View?) {
        itemTitle = contentView?.findViewById(R.id.item_title_sub)
        itemIconGift = contentView?.findViewById(R.id.item_icon_gift)
        itemTitleGift = contentView?.findViewById(R.id.item_title_gift)

        itemTitle?.movementMethod = CustomLinkMovementMethod.getInstance()
    }

    override fun setContentData(bean: ChatMessage) {


        // The receiver name goes through FormatUtil.subString with a limit of 5, then a space is
        // added. The click span that follows opens the user dialog for bean.receiverId, and
        // nothing happens if callback is null.
        itemTitle?.text = SpanUtils()
            .setForegroundColor(Color.parseColor("#8DE6FF"))
            .append("送给 ")
            .setForegroundColor(Color.WHITE)
            .append(FormatUtil.subString(bean.receiverName, 5) + " ")
            .setClickSpan(
                Color.parseColor("#8DE6FF"), false
            ) { if (callback != null) callback!!.showUserDialog(bean.receiverId) }
            .setForegroundColor(Color.parseColor("#8DE6FF"))
            .create()

        ImageUtil.showGiftImg(itemIconGift?.context, bean.giftIcon, itemIconGift, true)
        val giftNum = StringBuilder()
        giftNum.append(bean.giftName)
        giftNum.append("x")
        // The combo count is used only when isCombo and comboCount are both positive. Otherwise
        // giftAmount is used. For example, a giftName of "Rose" with comboCount 3 gives "Rosex3",
        // and with isCombo 0 and giftAmount 2 it gives "Rosex2".
        if(bean.isCombo > 0 && bean.comboCount > 0){
            giftNum.append("" + bean.comboCount.toString())
        }else{
            giftNum.append("" + bean.giftAmount)
        }
        itemTitleGift?.setText(giftNum.toString())

    }

    override fun getContentResId(): Int {
        return R.layout.list_item_chat_message_gift_world
    }
}
