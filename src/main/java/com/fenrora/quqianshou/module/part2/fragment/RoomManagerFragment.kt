/*
 * Lists the users returned by PushRoomHelper.getOnLineUserList and lets one of them be invited
 * through RoomHelper.inviteUserUpSpeaker. pushHelperData stores the helper and fills
 * RoomManagerAdapter. Tapping a row's invite view reads that row's ChatMessage, takes an index
 * from the helper and sends the invite. The long-connection reply is parsed on the UI thread and
 * reported as a toast.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.RoomManagerAdapter
import com.fenrora.quqianshou.handler.OnLongConnectResultListener
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.ParseErrorUtil

/**
 * @描述 房间管
 */
class RoomManagerFragment : Fragment(), BaseQuickAdapter.OnItemChildClickListener {
    private lateinit var mAdapter: RoomManagerAdapter
    /**
     * Null until pushHelperData runs; while it is null, getData leaves the list untouched and
     * invite clicks are abandoned.
     */
    private var mPushRoomHelper: PushRoomHelper? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            RoomManagerFragment()
                .apply {
                    arguments = Bundle()
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_roomManager).layoutManager = LinearLayoutManager(context)
        mAdapter = RoomManagerAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_roomManager).adapter = mAdapter
        mAdapter.onItemChildClickListener = this
    }

    /**
     * Call this only after onViewCreated, because getData writes into mAdapter, which is assigned
     * there.
     */
    fun pushHelperData(pushHelper: PushRoomHelper) {
        mPushRoomHelper = pushHelper
        getData()
    }

    private fun getData() {
        mPushRoomHelper?.let {
            val list = it.getOnLineUserList()
            mAdapter.setNewData(list)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == null) {
            return
        }
        // The cast assumes every row holds a ChatMessage and throws ClassCastException otherwise.
        val chatMessage = adapter.data[position] as ChatMessage
        when (view?.id) {
            // 邀请上麦
            R.id.tv_adapterRoomManager_invite -> {
                // The elvis return abandons the click when no helper is set, and results below 1
                // are rejected as well. The index sent is shifted down by one: a helper result of
                // 3 sends 2, and a result of 1 sends 0.
                val index = mPushRoomHelper?.getCurEmptyIndex() ?: return
                if (index < 1) {
                    return
                }
                RoomHelper.inviteUserUpSpeaker(index - 1, chatMessage, object : OnLongConnectResultListener {
                    override fun onResult(pomeloMessage: PomeloMessage.Message?) {
                        (context as? Activity)?.runOnUiThread {
                            pomeloMessage?.let {
                                val baseResponse =
                                    Gson().fromJson(it.bodyJson.toString(), BaseResponse::class.java)
                                // An error code of 0 counts as success, and any other code is
                                // turned into a message by ParseErrorUtil. A null reply shows
                                // nothing.
                                if (baseResponse.error == 0) {
                                    ToastUtil.show("发送邀请成功！")
                                } else {
                                    ToastUtil.show(ParseErrorUtil.parseError(baseResponse.error))
                                }
                            }
                        }
                    }
                })
            }
        }
    }

}
