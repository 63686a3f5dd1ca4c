/*
 * Binds a tip line in a room chat. View type 5 shows the plain content with a color chosen by
 * share id and message type. Other view types use a span from MsgTipHelper, falling back to the
 * raw content. Every message then gets a bubble or default background.
 */
package com.fenrora.quqianshou.adapter.msg

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadNineDrawable

class RoomTipMsgViewHolder(view: View, val viewType: Int, val isOwner : Boolean) : BaseMsgViewHolder(view)  {

    private var msgTv: TextView? = view.findViewById(R.id.item_title)
    //分享
    var shareIv:ImageView? = view.findViewById(R.id.msg_share_iv)
    var bgView:View? = view.findViewById(R.id.tag1)
    init {
        // Lets clickable spans built by MsgTipHelper react to taps; it is set once because it
        // stays across rebinds.
        msgTv?.movementMethod = LinkMovementMethod.getInstance()
    }
    /**
     * Handed to MsgTipHelper.setSpan on each bind, unchanged even when null.
     */
    var chatMsg:List<ChatMessage>? = null
    override fun setData(bean: ChatMessage?) {
        super.setData(bean)
        if(bean==null)return
        // Hidden first so a recycled row does not keep the share icon; only view type 5 with
        // shareId above 0 shows it again.
        shareIv?.visibility = View.GONE
        if(viewType == 5){
            if(bean.shareId>0){
                shareIv?.visibility = View.VISIBLE
                msgTv?.setTextColor(Color.WHITE)
            }else{
                // Unshared messages of type 6 take #FDF300, and all other types take #10f4e7.
                if(bean.messageType ==6){
                    msgTv?.setTextColor(Color.parseColor("#FDF300"))
                }else {
                    msgTv?.setTextColor(Color.parseColor("#10f4e7"))
                }
            }
            msgTv?.text = bean.content
        }else{
            val span = MsgTipHelper.setSpan(msgTv?.context,bean,isOwner,chatMsg)
            if (span != null) {
                msgTv?.text = span
            } else {
                msgTv?.text = bean.content
            }
        }
        // Same bubble rule as text messages, but with no red-packet or room-type exception.
        if(FormatUtil.isNotEmpty(bean.bubbelId)){
            bgView?.run {
                val url = Config.CND_SHOP+"xq_shop_bubbel_chatBg_${bean.bubbelId}.png"
                loadNineDrawable(url)
            }
        } else{
            bgView?.setBackgroundResource(R.drawable.bg_room_msg_new)
        }
    }
}
