/*
 * Renders one KTV tip line in a chat list as a coloured SpanUtils string, picking its content by
 * the type fixed at construction. Type 15 builds a top-sponsor message from topSponsor and hides
 * the action icon. Every other type builds a gift-and-song message from playingBean and shows the
 * icon. setData stores the current song, and the listener from setClickAction reads it only when
 * tapped, so these two calls can come in either order.
 */
package com.fenrora.quqianshou.adapter.msg

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.getNotEmpty
class RoomKtvTipMsgViewHolder(view: View, var type: Int) :
    BaseMsgViewHolder(view) {

    private var msgTv: TextView? = view.findViewById(R.id.item_title)
    var actionIv: ImageView? = view.findViewById(R.id.tip_iv)

    /**
     * Holds the song from the latest binding that is not type 15. It stays null until such a
     * binding has a playingBean, and type-15 bindings leave it unchanged.
     */
    private var songData: SongBean? = null

    init {
        // Lets clickable spans inside the message text receive touch events.
        msgTv?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setClickAction(click: (String?, Int) -> Unit) {
        actionIv?.setOnClickListener {
            // A tap before any song is stored does nothing; otherwise the callback gets the
            // speakerId together with this holder's type.
            songData?.let {
                click(it.speakerId, type)
            }
        }
    }

    override fun setData(bean: ChatMessage?) {
        super.setData(bean)

        if (type == 15) {
            actionIv?.visibility = View.GONE

            // With no topSponsor the method returns early, so the recycled text view keeps the
            // text it showed before.
            val top = bean?.topSponsor ?: return
            msgTv?.text = SpanUtils()
                .append(top.senderName ?: " ")
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .append("给").setForegroundColor(Color.WHITE)
                .append(top.receiverName ?: " ")
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .append("送了一个").setForegroundColor(Color.WHITE)
                .append(top.giftName ?: " ").setForegroundColor(Color.parseColor("#F4C210"))
                .apply {
                    // The overtaking clause is added only when the let result is true, so a null
                    // old sponsor name skips it.
                    if (top.oldTopSponsorName?.let { it.getNotEmpty() } == true) {
                        append("，反超了").setForegroundColor(Color.WHITE)
                            .append(top.oldTopSponsorName ?: " ")
                            .setForegroundColor(Color.parseColor("#8DE6FF"))
                    }
                }
                .append("，成为").setForegroundColor(Color.WHITE)
                .apply {
                    // isWhole picks the room-wide title; otherwise the receiver is named again,
                    // e.g. A给B送了一个X，成为B的最佳金主.
                    if (top.isWhole) {
                        append(" ★全场最佳金主★").setForegroundColor(Color.parseColor("#F4C210"))

                    } else {
                        append(top.receiverName ?: " ")
                            .setForegroundColor(Color.parseColor("#8DE6FF"))
                            .append("的最佳金主").setForegroundColor(Color.WHITE)
                    }
                }
                .create()

        } else {
            actionIv?.visibility = View.VISIBLE

            val playingBean = bean?.playingBean ?: return
            // Stored before the text is built so the click listener sees this song. In the text,
            // type 13 names the orderer and other types name the sender.
            songData = playingBean
            // built before assignment so the action icon is updated even without a text view
            val text = SpanUtils()
                .append(
                    if (type == 13)
                        playingBean.orderNickName ?: " "
                    else playingBean.senderNickName ?: " "
                )
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .append("给").setForegroundColor(Color.WHITE)
                .append(playingBean.speakerNickName ?: " ")
                .setForegroundColor(Color.parseColor("#8DE6FF"))
                .append("送了一个").setForegroundColor(Color.WHITE)
                .append(bean.giftName ?: " ").setForegroundColor(Color.parseColor("#F4C210"))

                .apply {
                    // A null musicName gives empty brackets 《》. The icon image is swapped in the
                    // same branch that picks the verb.
                    val s = playingBean.musicName ?: ""
                    if (type == 13) {
                        actionIv?.setImageResource(R.drawable.ic_ktv_msg_order)
                        append("，点了一首" + "《%s》".format(s)).setForegroundColor(Color.WHITE)
                    } else {
                        actionIv?.setImageResource(R.drawable.ic_ktv_msg_jump)
                        append("，插队一首" + "《%s》".format(s)).setForegroundColor(Color.WHITE)
                    }
                }
                .create()
            msgTv?.text = text
        }
    }
}
