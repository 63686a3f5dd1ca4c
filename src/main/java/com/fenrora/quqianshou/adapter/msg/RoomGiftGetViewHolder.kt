/*
 * Binds a chat row announcing a received gift. It shows the receiver's avatar, name and avatar
 * frame and the sender's nickname, then styles the row by hat type. setData runs the base binding
 * first. The class is open, and its views are public, so subclasses can reuse or restyle them.
 */
package com.fenrora.quqianshou.adapter.msg

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.AvatarFrameUtils
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil

open class RoomGiftGetViewHolder(itemView: View) : BaseMsgViewHolder(itemView) {

    /**
     * Each view is looked up once in init and stays null when the layout lacks that id, so every
     * use is null-safe.
     */
    var itemIcon: ImageView? = null
    var itemTitle: TextView? = null
    var itemTitleSub: TextView? = null
    var itemTitleGift: TextView? = null
    var itemIconFrame: ImageView? = null
    var clGiftContainer: RelativeLayout? = null
    var mTvGx: TextView? = null
    var mTvGet: TextView? = null
    var mTvAqm: TextView? = null

    init {
        itemIcon = itemView.findViewById(R.id.item_icon)
        itemTitle = itemView.findViewById(R.id.item_title)
        itemTitleSub = itemView.findViewById(R.id.item_title_sub)
        itemTitleGift = itemView.findViewById(R.id.item_title_gift)
        itemIconFrame = itemView.findViewById(R.id.item_icon_frame)
        clGiftContainer = itemView.findViewById(R.id.ll_adapterMessage_getGift)
        mTvGx = itemView.findViewById(R.id.tv_getGift_gx)
        mTvGet = itemView.findViewById(R.id.tv_getGift_sh)
        mTvAqm = itemView.findViewById(R.id.tv_aqm)
    }

    override fun setData(bean: ChatMessage?) {
        super.setData(bean)

        // A value starting with http is loaded as-is; any other non-empty value is prefixed with
        // Config.CND_AVATAR. With no avatar, receiverGender 2 selects the girl placeholder, and
        // any other value, null included, selects the boy placeholder.
        if (FormatUtil.isNotEmpty(bean?.receiverAvatar)) {
            if (bean?.receiverAvatar?.startsWith("http") == true) {
                ImageUtil.showImg(itemIcon?.context, bean?.receiverAvatar, itemIcon, true)
            } else {
                ImageUtil.showImg(itemIcon?.context, Config.CND_AVATAR + bean?.receiverAvatar, itemIcon, true)
            }
        } else {
            if (bean?.receiverGender == 2) {
                ImageUtil.showImg(itemIcon?.context, R.mipmap.default_girl, itemIcon, true)
            } else {
                ImageUtil.showImg(itemIcon?.context, R.mipmap.default_boy, itemIcon, true)
            }
        }

        itemTitle?.text = bean?.receiverName
        // The leading space separates the sender nickname from the receiver name shown before it.
        itemTitleSub?.text = " %s".format(bean?.nickName)
        AvatarFrameUtils.setAvatarImageFrameData(itemIconFrame?.context, bean?.headId, itemIconFrame)

        // A hatType of exactly green gets the green colors, background and label. Any other
        // non-empty value gets the red set. An empty or null hatType only sets the plain bubble
        // background.
        if (FormatUtil.isNotEmpty(bean?.hatType)) {
            if (bean?.hatType == "green") {
                itemTitle?.setTextColor(Color.parseColor("#43DE49"))
                itemTitleSub?.setTextColor(Color.parseColor("#FADC0C"))
                clGiftContainer?.setBackgroundResource(R.drawable.bg_line_43de49_8)
                itemTitleGift?.text = "赠送的绿色"
            } else {
                itemTitle?.setTextColor(Color.parseColor("#EB3428"))
                itemTitleSub?.setTextColor(Color.parseColor("#FADC0C"))
                clGiftContainer?.setBackgroundResource(R.drawable.bg_line_eb3428_8)
                itemTitleGift?.text = "赠送的红色"
            }
        } else {
            clGiftContainer?.setBackgroundResource(R.drawable.bg_room_msg_qp)
        }

    }
}
