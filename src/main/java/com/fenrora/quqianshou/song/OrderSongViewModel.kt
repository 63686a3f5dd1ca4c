/*
 * Builds a header where the user picks the gift used for song requests. initWidgets first sets up
 * a horizontal gift list, then fetches KtvServiceModel and the room's speaker helper from
 * ViewModels tied to the activity's store owner, and finally loads the gifts. When the gifts
 * arrive, the one matching the current user's request-song gift id is preselected and scrolled
 * into view. Submit sends the selected gift's id over the socket.
 */
package com.fenrora.quqianshou.song

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.MainThreadExecutor
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongMineJoinAdapter
import com.fenrora.quqianshou.module.helper.RoomSpeakerHelper
import com.fenrora.quqianshou.module.sing.SingRoomViewModel
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.sendSocketRequest
import com.fenrora.quqianshou.util.helper.viewmodel.KtvServiceModel
import com.fenrora.quqianshou.util.refresh.BaseViewModel


open class OrderSongViewModel(
        baseActivity: FragmentActivity
) : BaseViewModel(baseActivity) {

    private var roomSpeakerHelper : RoomSpeakerHelper ?= null

    private var submitTv: View ?= null
    private var rlvJoin: RecyclerView ?= null
    private var ktvServiceModel: KtvServiceModel ?= null

    private var joinSongAdapter: SongMineJoinAdapter?= null

    override fun requestLayoutId(): Int {
        return R.layout.mine_song_header_layout
    }

    override fun initWidgets(rootView: View?) {
        submitTv = rootView?.findViewById(R.id.tv_submit)
        submitTv?.visibility = View.VISIBLE
        initHeaderView(rootView)
        // If no store owner is found, this stays null and fetchGiftList does nothing.
        ktvServiceModel = baseActivity?.let { ViewModelProvider(getViewModelStoreOwner(it)?:return@let null, ViewModelProvider.NewInstanceFactory()).get(
            KtvServiceModel::class.java) }
        submitTv?.setOnClickListener { confirmRequest()  }


        // This must be set before fetchGiftList, whose callback reads it to find the current gift.
        roomSpeakerHelper = baseActivity?.let { ViewModelProvider(getViewModelStoreOwner(it)?:return@let null, ViewModelProvider.NewInstanceFactory()).get(
            SingRoomViewModel::class.java)  }?.roomSpeakerHelper

        fetchGiftList()

    }

    private fun confirmRequest() {
        // The adapter's lastPos holds the selected position, defaulting to 0. With no adapter or
        // no item there, a toast is shown and nothing is sent.
        val item = joinSongAdapter?.getItem(joinSongAdapter?.lastPos?:0)
        if (item == null) {
            ToastUtil.show("请选择需要设置为底价的礼物")
            return
        }
        // The success toast goes through MainThreadExecutor rather than being shown directly
        // inside the socket callback.
        val function : (PomeloMessage.Message) -> Unit = { MainThreadExecutor.post { ToastUtil.show("设置成功") }
        }
        "hall.hallHandler.updateRequestSongGift".sendSocketRequest({ it.put("giftId", item.id) }, function)
    }

    private fun initHeaderView(headerView: View?) {
        rlvJoin = headerView?.findViewById(R.id.join_rlv)
        initJoinRlv()
    }

    private fun initJoinRlv() {
        rlvJoin?.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)

        joinSongAdapter = SongMineJoinAdapter().apply { bindToRecyclerView(rlvJoin) }
        joinSongAdapter?.setOnItemClickListener { _, _, position ->
            if (joinSongAdapter?.getItem(position) == null) {
                return@setOnItemClickListener
            }

            joinSongAdapter?.notifyItemPos(position)
        }
    }

    private fun fetchGiftList() {
        // position of the gift currently set for song requests, shared across callbacks
        var defaultPos = 0
        ktvServiceModel?.getGiftList(1) {
            if (it != null) {
                for ((index, item) in it.withIndex()) {
                    // The first matching index wins. With no match or a null list, defaultPos
                    // stays 0.
                    if (item.id == roomSpeakerHelper?.getRequestSongGiftId(UserManager.getUid())) {
                        defaultPos = index
                        break
                    }
                }
            }

            // lastPos is set before setNewData, so the selection is already in place when the rows
            // bind.
            joinSongAdapter?.lastPos = defaultPos
            joinSongAdapter?.setNewData(it)
            // Position 0 needs no scroll. The post defers scrolling until the new data has been
            // laid out, e.g. a match at index 3 scrolls there after layout.
            if (defaultPos > 0) {
                rlvJoin?.post {
                    rlvJoin?.smoothScrollToPosition(defaultPos)
                }
            }
        }
    }

}
