/*
 * Shows a received-gift row: the receiver's avatar and frame, the receiver's name, the sender's
 * nickname, and a style picked by the message's hatType. initContentView must run before
 * setContentData, because it looks up every view once and stores it in the nullable fields. Until
 * then, the safe calls in setContentData do nothing. The avatar click listener reads the holder's
 * current chatMessage, while setContentData styles the row from the bean it is given.
 */
package com.fenrora.quqianshou.adapter.worldMsg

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

class WorldGiftGetViewHolder(view: View, adapter: MsgAdapter?) : MsgBaseViewHolder(view, adapter) {

    var itemIcon: ImageView? = null
    var itemIconFrame : ImageView? = null
    var itemTitle: TextView? = null
    var itemTitleSub : TextView? = null
    var itemTitleGift: TextView? = null
    var mTvGx: TextView? = null
    var mTvGet: TextView? = null
    var mTvAqm: TextView? = null
    var clGiftContainer : RelativeLayout? = null
    override fun initContentView(contentView: View?) {
        itemIcon = contentView?.findViewById(R.id.item_icon)
        itemTitle = contentView?.findViewById(R.id.item_title)
        itemTitleSub = contentView?.findViewById(R.id.item_title_sub)
        itemTitleGift = contentView?.findViewById(R.id.item_title_gift)
        itemIconFrame = contentView?.findViewById(R.id.item_icon_frame)
        clGiftContainer = contentView?.findViewById(R.id.ll_adapterMessage_getGift)
        mTvGx = contentView?.findViewById(R.id.tv_getGift_gx)
        mTvGet = contentView?.findViewById(R.id.tv_getGift_sh)
        mTvAqm = contentView?.findViewById(R.id.tv_aqm)


        // The listener reads chatMessage when the tap happens, not when it is set up, so it opens
        // the dialog for whatever message the holder holds at that moment. A tap does nothing
        // while callback is null.
        itemIcon?.setOnClickListener(View.OnClickListener { if (callback != null) callback!!.showUserDialog(chatMessage?.getReceiverId()) })
    }

    override fun setContentData(bean: ChatMessage) {
        // A non-empty avatar starting with "http" is loaded as it is. Any other non-empty value is
        // appended to Config.CND_AVATAR, so "a/1.png" loads Config.CND_AVATAR + "a/1.png".
        if(FormatUtil.isNotEmpty(bean.receiverAvatar)){
            if(bean.receiverAvatar !=null && bean.receiverAvatar!!.startsWith("http") == true){
                ImageUtil.showImg(itemIcon?.context, bean.receiverAvatar, itemIcon, true)
            }else{
                ImageUtil.showImg(itemIcon?.context, Config.CND_AVATAR+bean.receiverAvatar, itemIcon, true)
            }
        }else{
            // This branch runs when the avatar is empty. Only gender 2 gets default_girl, and
            // every other value, including an unset one, gets default_boy.
            if(bean.receiverGender == 2){
                ImageUtil.showImg(itemIcon?.context, R.mipmap.default_girl, itemIcon, true)
            }else{
                ImageUtil.showImg(itemIcon?.context, R.mipmap.default_boy, itemIcon, true)
            }
        }
        itemTitle?.text = bean.receiverName
        // The leading space in the format keeps the nickname apart from whatever sits before it in
        // the layout.
        itemTitleSub?.text = String.format(" %s", bean.nickName)
        AvatarFrameUtils.setAvatarImageFrameData(itemIconFrame?.context, bean.headId, itemIconFrame)

        // Only the exact string "green" selects the first colour set and background. Any other
        // non-empty hatType gets the second set. When hatType is empty, only the background is
        // set, and text colours and the gift label are not touched here.
        if(FormatUtil.isNotEmpty(bean.hatType)){
            if(bean.hatType == "green"){
                itemTitle?.setTextColor(Color.parseColor("#43DE49"))
                itemTitleSub?.setTextColor(Color.parseColor("#FADC0C"))
                clGiftContainer?.setBackgroundResource(R.drawable.bg_line_43de49_8)
                itemTitleGift?.setText("赠送的绿色")
            }else {
                itemTitle?.setTextColor(Color.parseColor("#EB3428"))
                itemTitleSub?.setTextColor(Color.parseColor("#FADC0C"))
                clGiftContainer?.setBackgroundResource(R.drawable.bg_line_eb3428_8)
                itemTitleGift?.setText("赠送的红色")
            }
        }else {
            clGiftContainer?.setBackgroundResource(R.drawable.bg_room_msg_qp)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.item_chat_message_get_gift_item
    }
}
