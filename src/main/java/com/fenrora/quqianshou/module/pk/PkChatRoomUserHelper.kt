/*
 * Tracks who is online in one room from socket broadcasts delivered through EventBus. The object
 * registers itself on construction, so onCleared must be called when the room is left, or it keeps
 * receiving broadcasts. "onAdd" messages are parsed into ChatMessage and added. "onLeave" messages
 * are parsed into ActionLeave and removed by uid. Every add or remove that reaches the end posts
 * the list size to onlineLiveData.
 */
package com.fenrora.quqianshou.module.pk

import android.text.TextUtils
import com.google.gson.Gson
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.quqianshou.core.asLiveData
import com.fenrora.quqianshou.response.socketResponse.ActionLeave
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.livedata.UnPeekLiveData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房间在线用户管理
 */
class PkChatRoomUserHelper(val rid: String, val roomType: String) {

    private val TAG = "PkChatRoomUserHelper"

    /**
     * 在线用户列表
     */
    val onlineUserList = arrayListOf<ChatMessage>()

    /**
     *在线用户人数
     */
    private val mutableOnlineLiveData = UnPeekLiveData<Int>()
    val onlineLiveData = mutableOnlineLiveData.asLiveData()

    /**
     * Entries are unique by uid. A uid already in the list is not replaced, but its size is still
     * posted again. A new user with speakerHide "1" or "2" returns before the post, so the count
     * is left untouched.
     */
    fun addOnlineListUser(bean: ChatMessage) {
        val inList = onlineUserList.find {
            it.uid == bean.uid
        }
        if (inList == null) {
            if (!TextUtils.isEmpty(bean.speakerHide)) {
                if (bean.speakerHide == "2" || bean.speakerHide == "1") {
                    //隐身用户不显示在主屏
                    return
                }
            }
            onlineUserList.add(bean)
        }
        mutableOnlineLiveData.postValue(onlineUserList.size)
        LogUtils.log(
            "RoomSpeakerHelper",
            "addOnlineListUser roomSpeakerHelper    => ${this} uid = ${bean.uid} requestSongGiftId = >${bean.requestSongGiftId}"
        )
    }

    /**
     * An unknown uid changes nothing but still reposts the current size.
     */
    fun removeOnlineListUser(uid: String) {
        val inList = onlineUserList.find {
            it.uid == uid
        }
        if (inList != null) {
            onlineUserList.remove(inList)
        }
        mutableOnlineLiveData.postValue(onlineUserList.size)
    }

    /**
     * Runs on the main thread, so the unsynchronized list is changed only there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloMessage.Message) {
        val route = message.route

        //在线用户数据处理
        if (route == "onAdd") {
            //进入房间的用户
            val speakerListBean =
                Gson().fromJson(message.bodyJson.toString(), ChatMessage::class.java)
            speakerListBean.messageType = 4
            addOnlineListUser(speakerListBean)
        } else if (route == "onLeave") {
            //退出房间
            val bean =
                Gson().fromJson(message.bodyJson.toString(), ActionLeave::class.java)
            // Null checks on both the bean and its uid keep an empty or partial body from reaching
            // removal.
            bean?.uid?.let { removeOnlineListUser(it) }
        }
    }

    /**
     * Registration here is paired with onCleared; no other code in this class unregisters.
     */
    init {
        EventBus.getDefault().register(this)
    }

    fun onCleared() {
        EventBus.getDefault().unregister(this)
    }
}
