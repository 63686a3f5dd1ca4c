/*
 * Shows one ranking entry, an AngelRankResponse, as a seat with the user's avatar and a state
 * overlay. setViewData stores the entry and writes a string tag on the overlay that encodes the
 * state: "1" empty, "2" whole room, "3" own, "4" worship available. Clicking the view opens
 * WorkShipGlodDialog when an entry exists. Clicking the overlay branches on the tag: "4" sends a
 * worship request through the socket client, while other tags open the dialog or are ignored. Once
 * the server answers, the overlay switches to role status and workShipSuccess is notified. Both
 * click handlers ignore repeat clicks within 500 ms, each under its own key.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.socks.library.KLog
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse
import com.fenrora.quqianshou.song.dialog.WorkShipGlodDialog
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.helper.SongDataHelper
import org.json.JSONObject

class KtvGoldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var headIv: ImageView? = null
    private var itemIconFrame: ImageView? = null
    private var iconMask: ImageView? = null
    private var emptySeatIv: ImageView? = null

    //点击事件
    var showGiftBox: ((String?) -> Unit)? = null

    /**
     * This is called with the entry that was worshipped, after the server replies, through
     * MainThreadExecutor.
     */
    var workShipSuccess: ((AngelRankResponse) -> Unit)? = null

    /**
     * Both click handlers and the dialog read this value. Null means the seat is empty.
     */
    private var currentRankData: AngelRankResponse? = null
    //数据帮助类
    var songDataHelper: SongDataHelper? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.ktv_glod_view_layout, this, true)
        iconMask?.tag = "1"
        headIv = findViewById(R.id.item_icon)
        itemIconFrame = findViewById(R.id.item_icon_frame)
        iconMask = findViewById(R.id.item_icon_mask)
        emptySeatIv = findViewById(R.id.empty_holder_iv)
        // Clicks on the whole view are throttled and do nothing while there is no entry.
        setOnClickListener {
            if (EventUtil.isFastClick("rank_click_event", 500)) {
                return@setOnClickListener
            }
            if (currentRankData == null) {
                return@setOnClickListener
            }
            showGoldDetailDialog()
        }

        iconMask?.setOnClickListener {
            if (EventUtil.isFastClick("mobai_click_event", 500)) {
                return@setOnClickListener
            }
            // The tag is written only by setViewData and setRoleViewStatus.
            val tag = iconMask?.tag as String?

            if (tag == "4") {//膜拜
                if (currentRankData != null) {
                    // This was checked non-null just above.
                    requestWorkShip(currentRankData!!)
                }
            } else if (tag == "1") {//无人上榜
                return@setOnClickListener

            } else {
                if (currentRankData == null) {
                    return@setOnClickListener
                }
                showGoldDetailDialog()
            }
        }
    }

    private fun showGoldDetailDialog() {
        // The dialog receives the current entry, and its seat callback is forwarded to
        // showGiftBox.
        val dialog = WorkShipGlodDialog()
        dialog.rankData = currentRankData
        dialog.upSeatClick = {
            showGiftBox?.invoke(it)
        }
        (context as AppCompatActivity?)?.let { it.showDialogFragment(dialog) }
    }

    /**
     * Every call replaces the stored entry, so the click handlers always act on the most recent
     * data.
     */
    fun setViewData(rankData: AngelRankResponse?, isPlaying: Boolean = false) {
        this.currentRankData = rankData
        if (rankData == null) {
            emptySeatIv?.setVisibility(View.VISIBLE)
            headIv?.setVisibility(View.GONE)
            // With no entry, isPlaying picks the overlay: own seat when true, all-room seat
            // otherwise.
            iconMask?.setImageResource(if (isPlaying) R.drawable.ic_gold_own_seat else R.drawable.ic_gold_all_room_seat)
            iconMask?.tag = "1"
            return
        }
        emptySeatIv?.setVisibility(View.GONE)
        headIv?.setVisibility(View.VISIBLE)
        headIv?.let { it.loadCircleImage(rankData.avatar, rankData.gender) }
        // The current user's own entry never offers worship; it shows role status instead.
        if (rankData.uid == UserManager.getUid()) {
            setRoleViewStatus(rankData)
            return
        }
        // MemoryModel decides whether this uid can be worshipped; only then is tag "4" set.
        if (MemoryModel.getInstance().canWorkShip(rankData.uid)) {
            iconMask?.setImageResource(R.drawable.ic_ktv_worship)
            iconMask?.tag = "4"
        } else {
            setRoleViewStatus(rankData)
        }
    }

    private fun setRoleViewStatus(rankData: AngelRankResponse) {
        // isWhole maps to tag "2", otherwise to tag "3". Neither tag triggers a request, so after
        // a successful worship a further overlay click opens the dialog instead.
        if (rankData.isWhole) {
            iconMask?.setImageResource(R.drawable.ic_gold_all_room_seat)
            iconMask?.tag = "2"
        } else {
            iconMask?.setImageResource(R.drawable.ic_gold_own_seat)
            iconMask?.tag = "3"
        }
    }

    companion object {
        const val TAG = "KtvGoldView"
    }

    /**
     * The two local functions share the currentRankData parameter, so the reply updates the same
     * entry that was requested.
     */
    private fun requestWorkShip(currentRankData: AngelRankResponse) {
        fun requestSuccess(response: PomeloMessage.Message) {
            // The reply handler hands the toast, overlay and callback to MainThreadExecutor.
            MainThreadExecutor.post {
                ToastUtil.show("膜拜成功")
                setRoleViewStatus(currentRankData);
                workShipSuccess?.invoke(currentRankData)
            }
        }

        /**
         * 膜拜
         */
        fun requestWorkShip(receiverId: String?) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("receiverId", receiverId)
                KLog.e("SocketHelper", "params:$jsonObject")
                // The payload is {"receiverId": uid}. Only a reply reaches requestSuccess, and
                // exceptions thrown while building or sending the request are just printed.
                QQSApplication.getClient().request("chat.chatHandler.ktvRevere", jsonObject.toString(), object : OnDataHandler {
                    override fun onData(message: PomeloMessage.Message) {
                        requestSuccess(message)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The receiver is the uid of the entry shown in this view.
        requestWorkShip(currentRankData.uid)
    }

}
