/*
 * Lets the user pick one gift from a horizontal list and send its id to the server as the
 * jump-song setting. Setup wires the confirm and close buttons behind a 500 ms repeat-click guard,
 * gets KtvServiceModel and loads gift type 2. The loaded list preselects the gift whose id matches
 * MemoryModel's priceId, and the adapter's lastPos tracks the chosen index. On confirm, that
 * gift's id goes over the socket client, and when a reply arrives the code switches to the main
 * thread to toast, close the dialog and store the id through setJumpPrice.
 */
package com.fenrora.quqianshou.song.dialog

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.socks.library.KLog
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.commonlibrary.utils.MainThreadExecutor
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongJoinSettingAdapter
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.helper.viewmodel.KtvServiceModel
import org.json.JSONObject

class JumpSongSettingDialog : BaseDialogFragment() {

    /**
     * Holds the gift list and the selected index lastPos, which confirmRequest reads.
     */
    private var mAdapter: SongJoinSettingAdapter? = null
    private var ktvServiceModel: KtvServiceModel? = null

    override fun initView(view: View) {
        val tvBtn = view.findViewById<View>(R.id.tv_submit) // 确认
        val mBackBtn = view.findViewById<View>(R.id.back_iv) // 关闭

        val mRlv = view.findViewById<RecyclerView>(R.id.rlv) // 列表

        mRlv?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = SongJoinSettingAdapter().apply {
            bindToRecyclerView(mRlv)

            // Positions with no item are ignored; otherwise the adapter's notifyItemPos handles
            // the selection.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                mAdapter?.getItem(position) ?: return@OnItemClickListener
                mAdapter?.notifyItemPos(position)
            }
        }

        val listener =  View.OnClickListener { v ->
            if (EventUtil.isFastClick(v.id.toString(), 500L)) return@OnClickListener
            when (v) {
                tvBtn -> {
                    confirmRequest()
                }

                mBackBtn -> {
                    dismissAllowingStateLoss()
                }
            }
        }

        // Either view may be null if the layout lacks it, and the safe call then skips it.
        val mViews = arrayOf(tvBtn, mBackBtn)

        for (view in mViews) {
            view?.setOnClickListener(listener)
        }

        ktvServiceModel = context?.let {
            getViewModelStoreOwner(it)
        }?.let {
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())
        }?.get(KtvServiceModel::class.java)

        // This is called after the view model is assigned, because fetchData does nothing while
        // the model is null.
        fetchData()

    }

    private fun fetchData() {
        // With gift ids [5, 8, 9] and a stored priceId of 9, pos ends at 2; with no match or an
        // empty list it stays 0, and with duplicate ids the last match wins. lastPos is assigned
        // before the data is handed to the adapter.
        ktvServiceModel?.getGiftList(2, success = {
            var pos = 0
            it?.forEachIndexed { index, gift ->
                if (gift.id == MemoryModel.getInstance().priceId) {
                    pos = index
                }
            }
            mAdapter?.lastPos = pos
            mAdapter?.setNewData(it)
        })
    }


    fun confirmRequest() {
        mAdapter?.let {
            // A null item, meaning nothing is loaded or lastPos has no entry, turns the confirm
            // into a no-op.
            val item = it.getItem(it.lastPos)
            if (item != null) {
                // The socket reply can arrive off the main thread, so the toast, the dismiss and
                // the saved id are posted to it.
                val onResult: (PomeloMessage.Message) -> Unit = {
                    MainThreadExecutor.post {
                        ToastUtil.show("设置成功")
                        dismissAllowingStateLoss()
                        MemoryModel.getInstance().setJumpPrice(item.id)
                    }
                }

                // If building the JSON or making the request throws, the stack trace is printed
                // and the dialog stays open.
                try {
                    val params = JSONObject()
                    params.put("giftId", item.id)
                    KLog.e("SocketHelper", "params:$params")
                    // The server route that takes the chosen giftId; the reply is passed to
                    // onResult.
                    QQSApplication.getClient().request(
                        "chat.chatHandler.updateCutLineGift",
                        params.toString(),
                        OnDataHandler { msg ->
                            onResult(msg)
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.dialog_jump_song_setting_layout
    }

}
