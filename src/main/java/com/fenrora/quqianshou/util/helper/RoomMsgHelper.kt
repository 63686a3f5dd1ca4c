/*
 * Keeps a room's chat list in a RecyclerView by turning socket callbacks (enter, chat, bind,
 * multi-gift, red packet) into ChatMessage entries with a messageType, then appending them through
 * updateData. When the context is non-null, construction creates a RoomSystemTipHelper and loads
 * the content map. It then calls initRlv, which must run before any update because the adapter is
 * lateinit. Each appended message is scrolled into view and posted on EventBus for Unity. List
 * clicks are forwarded to itemClickListener, and events and destruction are also passed on to
 * systemHelper.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.push.R
import com.fenrora.commonlibrary.bean.XQRoomActive
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter
import com.fenrora.quqianshou.handler.OnItemChildClickHandler
import com.fenrora.quqianshou.module.part2.activity.RoomChatActivity
import com.fenrora.quqianshou.module.unity.UnitySharedClass
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager
import com.fenrora.quqianshou.mvp.view.UserView

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

/**
 * Subclasses may override initRlv, updateData, scrollBottom and jumpUnityAct; initRlv is called
 * from this init block, so an override runs before the subclass's own property initializers.
 */
open class RoomMsgHelper(context: Context?, rid: String?) : BaseRoomHelper(context, rid) {

    protected var recyclerView: RecyclerView? = null
    private lateinit var adapter: RoomMsgAdapter
    var itemClickListener: OnItemClickListener? = null
    protected var systemHelper: RoomSystemTipHelper? = null
    /**
     * Maps contentMapId, as a string, to text; it stays null when no context was given, and every
     * lookup below then skips the substitution.
     */
    private var mContentMaps: HashMap<String, String>? = null

    init {
        if (context != null) {
            // systemHelper gets isOwner as it stands at construction; enterRoom copies it again
            // once room data arrive.
            systemHelper = RoomSystemTipHelper(context, isOwner)
            mContentMaps = ConfigHelper.getContentMap(context)
        }
        initRlv()
    }

    open fun initRlv() {
        // The context must be an Activity whose layout holds R.id.recyclerView; any other Context
        // type fails this cast.
        recyclerView = context?.let { (it as Activity).findViewById<RecyclerView>(R.id.recyclerView) }
        recyclerView?.layoutManager = WrapContentLinearLayoutManager(context)
        // The adapter starts empty; enterRoom later replaces its data with the room history
        // through setNewData.
        adapter = RoomMsgAdapter(ArrayList(), object : OnItemChildClickHandler {
            override fun onItemClick(position: Int, uid: String?) {
                // The position is ignored; only the uid is passed on, with the dialog flag for the
                // main page.
                itemClickListener?.getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG)
            }

            override fun onItemKtvWheatClick() {
                super.onItemKtvWheatClick()
                itemClickListener?.onItemKtvWheatClick()
            }

            override fun onItemKtvOrderOrJump(uid: String?, isOrder: Boolean) {
                // For the same uid, isOrder true opens seat ordering and false opens the gift box.
                if (isOrder) {
                    itemClickListener?.showOrderSeat(uid)
                } else {
                    itemClickListener?.showGiftBox(uid)
                }
            }

            override fun share(shareId: Int?, time: Long) {
                itemClickListener?.share(shareId, time)
            }
        })
        adapter.setOwner(isOwner)
        adapter.bindToRecyclerView(recyclerView)
    }


    fun showRoomChatDialog() {
        // Does nothing until the base class holds an enterRoom. Otherwise it stores the owner flag
        // under "key_owner", then starts RoomChatActivity with the room id and an empty string.
        if (enterRoom == null) {
            return
        }
        Preference.saveBoolean(context, "key_owner", isOwner)
        context?.let { RoomChatActivity.startAction(it,enterRoom!!.rid,"") }
    }

    override fun updateViewStateByRoomType() {
        super.updateViewStateByRoomType()
        // Room type "2" hides the message list; any other value, null included, shows it.
        if ("2" == roomType) {
            recyclerView?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.VISIBLE
        }
    }

    fun getZaDanUrlActive(): String? {
        return systemHelper?.getZaDanUrlActive()
    }

    fun getActList(): ArrayList<XQRoomActive>? {
        return systemHelper?.acList
    }

    fun checkActList(): ArrayList<XQRoomActive>? {
        return systemHelper?.checkActList()
    }

    override fun enterRoom(room: EnterRoom?) {
        // super runs first, so the isOwner and roomType read below are the values the base class
        // holds after handling the room; a null roomType reaches the adapter as "".
        super.enterRoom(room)
        adapter.setOwner(isOwner)
        adapter.setRoomType(roomType ?: "")
        systemHelper?.isOwner = isOwner
        systemHelper?.enterRoom(room)
        if (room != null && context != null) {
            // Builds the history from the room and the activity list; the callback forwards items
            // to sendRoomMsgEvent with "enter_angle_effect_type".
            val msgHistory = context!!.getMsgHistory(room, systemHelper?.acList) {
                sendRoomMsgEvent(it, "enter_angle_effect_type")
            }
            adapter.setNewData(msgHistory)
            scrollBottom()
        }
    }


    override fun loveBind(onBind: ActionOnBind?) {
        super.loveBind(onBind)
        val roomPublicMsg = ChatMessage()
        roomPublicMsg.messageType = 6
        // If onBind is null, String.format prints "null" in both name slots; the line is shown as
        // messageType 6.
        val content = String.format(
            "恭喜%s和%s成为平台认证虚拟情侣",
            onBind?.sendNickName, onBind?.receiveNickName
        )
        roomPublicMsg.content = content
        updateData(roomPublicMsg)
    }

    override fun onMultiGiftAction(onMultiGiftBean: OnMultiGiftBean?) {
        super.onMultiGiftAction(onMultiGiftBean)
        // Only multiType "1" adds a chat line, shown as an assistant message of messageType 8;
        // other types only reach super.
        if ("1" == onMultiGiftBean?.multiType) {
            val chatMessage = ChatMessage()
            chatMessage.setType("xiaozhushou")
            chatMessage.messageType = 8
            chatMessage.nickName = "趣牵手小助手"
            chatMessage.content = onMultiGiftBean!!.multContent
            updateData(chatMessage)
        }
    }

    override fun onRedPacketAction(it: OnRedPacketEvent) {
        super.onRedPacketAction(it)
        val redPacketMsg = it.getRedPacketMsg()
        updateData(redPacketMsg)
    }


    /**
     * Maps "onMessage" types to view types: "system" becomes 6, the listed activity types become
     * 8, share messages become 1 and all others become 2. For a share with nickName "A",
     * contentMapId 5 and map {"5": "shared"}, content becomes "A: shared"; if key 5 is missing, it
     * becomes "A: ".
     */
    override fun onMessageAction(roomMessage: ChatMessage?, type: String) {
        super.onMessageAction(roomMessage, type)
        if ("onMessage" == type) {
            val type1 = roomMessage?.type
            when {
                // A null message or a null type falls through to the outer else; a null message
                // then hits the messageType 2 branch, where the safe call does nothing.
                null != roomMessage && null != type1 -> when (type1) {
                    "system" -> {
                        roomMessage.messageType = 6
                        systemHelper?.showTimeOutConfirm(isOwner, roomType, roomMessage)
                    }
                    "2021NewYear", "activityUnify", "felling", "tomb", "fellingAllRoom", "goddess", "activityNewEgg" -> {
                        // Only "activityUnify" with empty content and a positive contentMapId
                        // takes its content from the map, with roomMessage.replaces passed along;
                        // otherwise the existing content is kept.
                        if ("activityUnify" == roomMessage.type
                            && FormatUtil.isEmpty(roomMessage.content)
                            && roomMessage.contentMapId > 0
                        ) {
                            val contentMaps = mContentMaps
                            val map_key = roomMessage.contentMapId.toString()
                            if (null != contentMaps && contentMaps.containsKey(map_key)) {
                                roomMessage.content = ConfigHelper.getContentByMapId(
                                    mContentMaps,
                                    map_key,
                                    roomMessage.replaces
                                )
                            }
                        }
                        roomMessage.messageType = 8
                    }
                    else -> if (null != roomMessage && roomMessage.shareId > 0 && roomMessage.contentMapId > 0) {
                        var tips = roomMessage.nickName + ": "
                        val map_key = roomMessage.contentMapId.toString()
                        val contentMaps = mContentMaps
                        if (null != contentMaps && contentMaps.containsKey(map_key)) {
                            val value = contentMaps[map_key]
                            tips += value
                        }
                        roomMessage.content = tips
                        roomMessage.messageType = 1
                    } else {
                        roomMessage?.messageType = 2
                    }
                }
                else -> if (null != roomMessage && roomMessage.shareId > 0 && roomMessage.contentMapId > 0) {
                    var tips = roomMessage.nickName + ": "
                    val map_key = roomMessage.contentMapId.toString()
                    val contentMaps = mContentMaps
                    if (null != contentMaps && contentMaps.containsKey(map_key)) {
                        val value = contentMaps[map_key]
                        tips += value
                    }
                    roomMessage.content = tips
                    roomMessage.messageType = 1
                } else {
                    roomMessage?.messageType = 2
                }
            }
            // A null message is never appended.
            if (null != roomMessage) {
                updateData(roomMessage)
            }
        } else if ("onAdd" == type) {
            // In room type "2", only speakerHide "2" is dropped; other rooms drop both "1" and
            // "2". An empty speakerHide is always shown, as messageType 4.
            if (FormatUtil.isNotEmpty(roomMessage?.speakerHide)) {
                if ("2" == roomType) {
                    if ("2" == roomMessage?.speakerHide)
                        return
                } else {
                    if ("2" == roomMessage?.speakerHide || "1" == roomMessage?.speakerHide)
                        return
                }
            }
            roomMessage?.messageType = 4
            if (null != roomMessage) {
                updateData(roomMessage)
            }
        }
    }

    protected fun handleSpecialGift(chatMessage: ChatMessage) {
        // When both hatType and hatHeadId are set, a second entry built by createChatMsgBean is
        // appended right after the original message.
        if (FormatUtil.isNotEmpty(chatMessage.hatType) && FormatUtil.isNotEmpty(chatMessage.hatHeadId)) {
            val chatMsgBean = createChatMsgBean(chatMessage)
            adapter.appendData(chatMsgBean)
        }
    }


    fun sendMsg(chatMessage: ChatMessage?) {
        if (null != chatMessage) {
            updateData(chatMessage)
        }
    }

    open fun updateData(chatMessage: ChatMessage) {
        // Order: append the message, add any hat entry, scroll, then post the original message to
        // Unity over EventBus.
        adapter.appendData(chatMessage)
        handleSpecialGift(chatMessage)
        scrollBottom()
        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY, chatMessage))
    }

    open fun scrollBottom() {
        // Scroll exceptions are swallowed, so a failed scroll does not stop updateData from
        // posting the EventBus event.
        try {
            adapter.scrollToBottom()
        } catch (e: Exception) {
        }
    }

    override fun onEvent(event: CustomEvent?) {
        // super runs first. EVENT_JUMP_UNITY opens the Unity screen with the adapter's current
        // list, and every event, null included, is then passed to systemHelper.
        super.onEvent(event)
        if (event?.type == CustomEvent.EVENT_JUMP_UNITY) {
            jumpUnityAct()
        }
        systemHelper?.onEvent(event)
    }

    open fun jumpUnityAct() {
        UnitySharedClass.showUnityActivity(context, adapter.data)
    }

    fun checkOwnerExist() {
        systemHelper?.checkOwnerExist(roomType, isOwner)
    }

    private fun systemDestroy() {
        systemHelper?.onDestroy()
    }

    override fun onDestroy() {
        // Base-class teardown runs before systemHelper is destroyed.
        super.onDestroy()
        systemDestroy()
    }

}
