/*
 * Shows a live room's chat messages in a RecyclerView, using a different row layout and view
 * holder for each message type, and sends taps on those rows to an optional click handler. Each
 * ChatMessage's item type picks a layout registered in init, and convert uses the same type to
 * choose the holder class that fills that layout. The owner flag and room type are stored by their
 * setters and only read when a row binds, so rows bound before a setter call keep the old value.
 * New messages come in through appendData, and scrollToBottom then shows the last row.
 */
package com.fenrora.quqianshou.adapter.msg

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.socks.library.KLog
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.handler.OnItemChildClickHandler
import com.fenrora.quqianshou.response.socketResponse.ChatMessage

class RoomMsgAdapter(
    data: ArrayList<ChatMessage>,
    private val itemChildClickHandler: OnItemChildClickHandler?
) : BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder>(data) {
    /**
     * Passed only to the tip-message holder; it starts as false until setOwner is called.
     */
    private var isOwner = false
    /**
     * Empty until setRoomType is called, and handed to the text and enter-message holders.
     */
    private var roomType: String = ""

    companion object {
        const val ROOM_ENTER_TYPE = 1 //进入直播间msg
        const val ROOM_MSG_TYPE = 2 //房间message
        const val ROOM_GIFT_TYPE = 3 //房间礼物
        const val ROOM_GIFT_GET_TYPE = 4 //用户获得礼物
        const val ROOM_MSG_TIP_TYPE = 5 //房间tip
        const val ROOM_MSG_GIFT_TIP_TYPE = 6 //房间礼物
        const val ROOM_MSG_KTV_SEAT_TYPE = 7 //KTV抱麦
        const val ROOM_MSG_KTV_ORDER_SONG_TYPE = 8 //KTV点歌
        const val ROOM_MSG_AUDIO_TYPE = 9 //房间语言消息
    }

    /**
     * Each type code is tied to a layout here, and the when in convert must use the same codes, or
     * a row gets a layout its holder does not expect.
     */
    init {
        addItemType(ROOM_ENTER_TYPE, R.layout.list_item_chat_message_enter)
        addItemType(ROOM_MSG_TYPE, R.layout.list_item_chat_message_text)
        addItemType(ROOM_GIFT_TYPE, R.layout.list_item_chat_message_gift)
        addItemType(ROOM_GIFT_GET_TYPE, R.layout.item_chat_message_get_gift_item)
        addItemType(ROOM_MSG_TIP_TYPE, R.layout.item_chat_message_tip_new)
        addItemType(ROOM_MSG_GIFT_TIP_TYPE, R.layout.item_jd_gift_new)
        addItemType(ROOM_MSG_KTV_SEAT_TYPE, R.layout.list_item_ktv_message_wheat_preface)
        addItemType(ROOM_MSG_KTV_ORDER_SONG_TYPE, R.layout.list_item_ktv_message_tip)
    }

    fun setOwner(owner: Boolean) {
        isOwner = owner
    }

    /**
     * A new wrapper holder is built on every bind and every listener is set again, so a recycled
     * row never keeps the callback of the item it showed before. The lambdas capture item, but the
     * position is read only when the click happens.
     */
    override fun convert(holder: BaseViewHolder, item: ChatMessage?) {
        when (holder.itemViewType) {
            ROOM_MSG_TYPE -> {
                val viewHolder = RoomTextMsgViewHolder(holder.itemView)
                viewHolder.roomType = roomType
                viewHolder.frameHeadView?.setOnClickListener {
                    itemChildClickHandler?.onItemClick(
                        holder.adapterPosition,
                        item?.uid
                    )
                }
                viewHolder.setData(item)
            }
            ROOM_GIFT_TYPE -> {
                val viewHolder = RoomGiftViewHolder(holder.itemView)
                viewHolder.clickSend = {
                    itemChildClickHandler?.onItemClick(
                        holder.adapterPosition,
                        it
                    )

                }
                viewHolder.setData(item)
            }
            ROOM_GIFT_GET_TYPE -> {
                val viewHolder = RoomGiftGetViewHolder(holder.itemView)
                viewHolder.itemIcon?.setOnClickListener {
                    itemChildClickHandler?.onItemClick(
                        holder.bindingAdapterPosition,
                        item?.receiverId
                    )
                }
                viewHolder.setData(item)
            }
            // Both tip types share one holder class, which tells them apart by the itemViewType
            // passed to it.
            ROOM_MSG_TIP_TYPE, ROOM_MSG_GIFT_TIP_TYPE -> {
                val viewHolder =
                    RoomTipMsgViewHolder(
                        holder.itemView,
                        holder.itemViewType,
                        isOwner
                    )
                viewHolder.shareIv?.setOnClickListener {
                    itemChildClickHandler?.share(item?.shareId, item?.time ?: 0)
                }
                // Gives the holder the adapter's whole message list as well as the current item.
                viewHolder.chatMsg = data
                viewHolder.setData(item)
            }
            ROOM_MSG_KTV_SEAT_TYPE -> {
                val viewHolder = RoomKtvWheatMsgViewHolder(holder.itemView)
                viewHolder.itemView.setOnClickListener { itemChildClickHandler?.onItemKtvWheatClick() }
                viewHolder.setData(item)
            }
            ROOM_MSG_KTV_ORDER_SONG_TYPE ->{
                // When item is null, the holder gets a message type of 0.
                val viewHolder = RoomKtvTipMsgViewHolder(holder.itemView, item?.messageType?:0)
                // The holder reports a type with each tap, and the handler's flag is true only
                // when that type equals 13.
                viewHolder.setClickAction{text,type->
                    itemChildClickHandler?.onItemKtvOrderOrJump(text, type==13)
                }
                viewHolder.setData(item)
            }
            else -> {
                // Binds ROOM_ENTER_TYPE rows and any other code not matched above.
                val viewHolder = RoomEnterMsgViewHolder(holder.itemView, roomType)
                viewHolder.frameHeadView?.setOnClickListener {
                    itemChildClickHandler?.onItemClick(
                        holder.bindingAdapterPosition,
                        item?.uid
                    )
                }
                viewHolder.clickSend = {
                    itemChildClickHandler?.onItemClick(
                        holder.bindingAdapterPosition,
                        it
                    )
                }
                viewHolder.setData(item)
            }
        }
    }

    fun setRoomType(roomType: String) {
        this.roomType = roomType
    }

    override fun bindToRecyclerView(recyclerView: RecyclerView?) {
        //关闭列表条目动画
        recyclerView?.itemAnimator = null
        super.bindToRecyclerView(recyclerView)
    }

    fun scrollToBottom() {
        // Does nothing if the adapter is not attached to a RecyclerView yet.
        val recyclerView = recyclerView ?: return
        try {
            //最新的消息 滑动到最后
            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager?)
            if (layoutManager == null) {
                // Targets the last index, so with 5 messages it scrolls to position 4.
                recyclerView.scrollToPosition(itemCount - 1)
            } else {
                layoutManager.scrollToPositionWithOffset(itemCount - 1, Int.MIN_VALUE)
            }
        } catch (e: Exception) {
            KLog.e(e.message, *emptyArray<Any>())
        }
    }

    /**
     * Null messages are ignored. Non-null ones are added at the end of the list, which is the row
     * that scrollToBottom moves to.
     */
    fun appendData(newData: ChatMessage?) {
        if (newData == null) {
            // 数据为空 直接退出方法
            return
        }
        addData(newData)
    }

}
