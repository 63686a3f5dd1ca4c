/*
 * Renders ChatMessage entries as room-manager rows, each with a circular avatar, a gender badge,
 * the nickname, an "ID:" line and a divider; taps on the invite view go to the adapter's
 * child-click listener.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.ImageUtil

class RoomManagerAdapter : BaseQuickAdapter<ChatMessage, BaseViewHolder>(R.layout.adapter_room_manager_item) {
    override fun convert(helper: BaseViewHolder, item: ChatMessage?) {
        helper.run {
            addOnClickListener(R.id.tv_adapterRoomManager_invite)
            // Only the row at the last data index hides its divider and every other row shows it,
            // so with three items only position 2 has no line.
            if (data.size - 1 == this.absoluteAdapterPosition) {
                setGone(R.id.view_adapterRoomManager_line,false)
            }else{
                setGone(R.id.view_adapterRoomManager_line,true)
            }
            val avatarIv = getView<ImageView>(R.id.iv_adapterRoomManager_avatar)
            if (null != item){
                ImageUtil.showCircleImage(mContext,avatarIv,item.avatar,item.gender)
                // Gender 2 selects one background and icon pair; any other value, including zero,
                // gets the other pair.
                if (item.gender==2){
                    setBackgroundRes(R.id.iv_adapterRoomManager_sex,R.drawable.bg_tc_xb1)
                    setImageResource(R.id.iv_adapterRoomManager_sex,R.mipmap.ic_tc_nan)
                }else {
                    setBackgroundRes(R.id.iv_adapterRoomManager_sex,R.drawable.bg_tc_xb2)
                    setImageResource(R.id.iv_adapterRoomManager_sex,R.mipmap.ic_tc_nv)
                }
                setText(R.id.tv_adapterRoomManager_name,item.nickName)
                    .setText(R.id.tv_adapterRoomManager_id,"ID:${item.uid}")
            }
        }
    }
}
