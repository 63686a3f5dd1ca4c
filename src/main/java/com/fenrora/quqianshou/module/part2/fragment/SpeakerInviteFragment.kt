package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.RoomManagerAdapter
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.ParseErrorUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * A page of the speaker manager listing people outside the room; each row's button invites that person into the
 * solo song room. Subclasses load the people once the room helper arrives.
 */
abstract class SpeakerInviteFragment : Fragment() {
    protected val adapter = RoomManagerAdapter()
    protected var pushHelper: PushRoomHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_room_manager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rv_roomManager)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            adapter.getItem(position)?.uid?.let { invite(it) }
        }
    }

    /** Keeps the room helper and loads the list. */
    fun pushHelperData(helper: PushRoomHelper) {
        pushHelper = helper
        load()
    }

    protected abstract fun load()

    /** Shows the people, leaving out those already in the room. */
    protected fun show(users: List<ChatMessage>) {
        val inRoom = pushHelper?.getOnLineUserList()?.map { it.uid }?.toSet().orEmpty()
        adapter.setNewData(users.filter { it.uid !in inRoom })
    }

    protected fun user(uid: String?, nickName: String?, avatar: String?, gender: Int) = ChatMessage().apply {
        setUid(uid)
        setNickName(nickName)
        setAvatar(avatar)
        setGender(gender)
    }

    private fun invite(uid: String) {
        try {
            val params = JSONObject().put("roomType", ROOM_TYPE).put("invitedUids", JSONArray().put(uid))
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite", params.toString()) { message ->
                val body = message.bodyJson
                MainThreadExecutor.post {
                    if (body?.optInt("code") == 200) ToastUtil.show("发送邀请成功！")
                    else ToastUtil.show(ParseErrorUtil.parseError(body?.optInt("error") ?: 0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /** The speaker manager belongs to the solo song room. */
        private const val ROOM_TYPE = 8
    }
}
