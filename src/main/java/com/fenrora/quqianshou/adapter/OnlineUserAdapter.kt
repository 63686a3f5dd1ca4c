/*
 * Lists chat-room online users in a RecyclerView, each row showing an avatar and one styled text
 * line built with SpanUtils. setData replaces the whole list and rebinds every row.
 * onBindViewHolder resolves the avatar to a URL or a gender default image, then appends the name,
 * a gap and either a super-admin icon or level, medal and rank-title images. A row click passes
 * only its position to the optional OnItemClickHandler.
 */
package com.fenrora.quqianshou.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.msg.MessageBindHelper.buildLevel
import com.fenrora.quqianshou.adapter.msg.MessageBindHelper.buildMedal
import com.fenrora.quqianshou.adapter.msg.MessageBindHelper.buildName
import com.fenrora.quqianshou.handler.OnItemClickHandler
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.getNormalDrawable
import com.fenrora.quqianshou.util.loadSpanDrawable
import java.util.ArrayList

/**
 * 房间在线用户
 */
class OnlineUserAdapter(
    private val mContext: Context,
    private var mList: ArrayList<ChatMessage>?,
    private val onItemClickHandler: OnItemClickHandler?
) :
    RecyclerView.Adapter<OnlineUserAdapter.MyHolder>() {
    /**
     * Keeps the given list reference and redraws every row; passing null makes getItemCount report
     * zero.
     */
    fun setData(list: ArrayList<ChatMessage>?) {
        mList = list
        notifyDataSetChanged()
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_icon: ImageView = itemView.findViewById(R.id.item_icon)
        var content_tv: TextView = itemView.findViewById(R.id.content_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_chat_room_online_user, parent, false)
        return MyHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Rows are only bound while getItemCount returns a nonzero size from this same list, so
        // mList is non-null here.
        val chatMessage = mList!![position]
        if (FormatUtil.isNotEmpty(chatMessage.avatar)) {
            // Avatars starting with "http" load as given; any other non-empty value is prefixed
            // with Config.CND_AVATAR, so "a/b.jpg" becomes CND_AVATAR + "a/b.jpg".
            if (chatMessage.avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.avatar, holder.item_icon, true);
            } else {
                ImageUtil.showImg(
                    mContext,
                    Config.CND_AVATAR + chatMessage.avatar,
                    holder.item_icon,
                    true
                )
            }
        } else {
            // With no avatar, gender 2 shows default_girl and every other value shows default_boy.
            if (chatMessage.gender == 2)
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true)
            else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true)
            }
        }
        holder.content_tv?.let { textView ->
            val spanUtils =
                SpanUtils().buildName(chatMessage, mContext.resources.getColor(R.color.color_1a1b1c))
                    .appendSpace(5.getDp())
            // A positive superAdmin value replaces level, medal and rank title with the single
            // super-admin icon; if that drawable can't be resolved, nothing follows the name gap.
            if (chatMessage.superAdmin > 0) {
                val normalDrawable = textView.getNormalDrawable(R.mipmap.ic_super_admin)
                if (normalDrawable != null) {
                    spanUtils.appendImage(
                        normalDrawable,
                        2
                    ).appendSpace(4.getDp())
                }
            }else{
                spanUtils.buildLevel(textView, chatMessage).buildMedal(textView, chatMessage)
                // A rank title such as "3" becomes the image qqs_userTitle_3.png under
                // Config.CND_QQS_BG.
                if (FormatUtil.isNotEmpty(chatMessage.rankTitle)) spanUtils.loadSpanDrawable(
                    textView, Config.CND_QQS_BG + "qqs_userTitle_" + chatMessage.rankTitle + ".png"
                )
            }
            textView.text =
                spanUtils.create()
        }
        // The listener keeps the position from bind time; this works because setData rebinds every
        // row.
        holder.itemView.setOnClickListener { v: View? -> onItemClicked(position, v) }
    }

    private fun onItemClicked(i: Int, v: View?) {
        if (onItemClickHandler != null) {
            onItemClickHandler.onItemClick(i)
        }
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }
}
