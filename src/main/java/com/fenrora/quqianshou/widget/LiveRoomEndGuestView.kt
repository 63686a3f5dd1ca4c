/*
 * Full-screen overlay shown to a viewer when a live room can no longer be watched: a status title,
 * the owner's avatar and name, a speaker animation and a three-column grid of recommended rooms.
 * initView builds the layout and makes grid taps open the chosen room; setHeadData and the two
 * setViewData overloads fill the header, and both overloads end in fetchData. fetchData asks the
 * socket client for recommended rooms and posts the parsed list to the adapter through
 * MainThreadExecutor. startAni and removeSelf are separate calls for the caller to make.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.socks.library.KLog
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.StatusBarUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.RecommendRoomAdapter
import com.fenrora.quqianshou.response.socketResponse.ActionLeave
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.RecommendResponse
import com.fenrora.quqianshou.util.BannerJumpUtils
import com.fenrora.quqianshou.util.getAppFieldNameByKey
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.GridSpacingItemDecoration
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.helper.EventUtil
import org.json.JSONObject

/**
 * description: 用户直播结束view
 */
class LiveRoomEndGuestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Created in initView and refilled only by the fetchData callback.
     */
    private var mAdapter: RecommendRoomAdapter? = null
    private var loadingView: ImageView? = null
    private var titleTv: TextView? = null
    private var headIv: ImageView? = null
    private var coverIv: ImageView? = null
    private var nameTv: TextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
        LayoutInflater.from(context).inflate(R.layout.layout_live_room_end_guest_view, this, true)
        setBackgroundResource(R.drawable.bg_live_end)
        nameTv = findViewById(R.id.name_tv)
        headIv = findViewById(R.id.iv_Head)
        loadingView = findViewById(R.id.play_view)
        // This id comes from the com.push resource package, not the app's own R.
        titleTv = findViewById(com.push.R.id.title_tv)
        coverIv = findViewById(R.id.cover_iv)
        val recyclerView: RecyclerView? = findViewById(R.id.rlv)
        // The decoration's span count of 3 must stay equal to the layout manager's, or the spacing
        // is computed for the wrong column count.
        recyclerView?.layoutManager = GridLayoutManager(context, 3)
        recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(3, 8.getDp(), false)
        )
        mAdapter = RecommendRoomAdapter()
        mAdapter?.bindToRecyclerView(recyclerView)
        // A position the adapter cannot resolve to an item gives null, so nothing happens.
        mAdapter?.setOnItemClickListener { _, _, position ->
            mAdapter?.getItem(position)?.apply {
                BannerJumpUtils.jumpRoomAct(
                    context,
                    roomType, uid
                )
            }
        }
        // The avatar stays hidden until setHeadData supplies owner info.
        headIv?.visibility = View.INVISIBLE
        val recCellText: TextView? = findViewById(R.id.rec_title_tv)
        // Section title comes from the app field keyed "reco", with the given text as fallback.
        recCellText?.text = getAppFieldNameByKey("reco","Ta们正在聚会派对中")
        // An empty click listener makes the overlay consume taps, so they do not fall through to
        // views underneath.
        setOnClickListener { }
    }

    fun setBackClick(onClickListener: OnClickListener) {
        // Assumes the layout contains back_iv; the lookup result is used without a null check.
        findViewById<View>(R.id.back_iv).setOnClickListener(onClickListener)
    }

    fun removeSelf() {
        // No-op when the view is not attached to a ViewGroup, so calling it twice is harmless.
        if (parent is ViewGroup) {
            (parent as ViewGroup).removeView(this)
        }
    }

    fun setHeadData(ownerInfo: EnterRoom.OwnerInfo?) {
        // Makes the avatar visible even when ownerInfo is null; the loader then gets null avatar
        // and gender.
        headIv?.visibility = View.VISIBLE
        headIv?.let { it.loadCircleImage(ownerInfo?.avatar, ownerInfo?.gender) }
        nameTv?.text = ownerInfo?.nickName
    }

    fun setViewData(msg: String?) {
        // Uses the caller's message as the title, then loads recommendations like the other
        // overload.
        titleTv?.text = msg
        fetchData()
    }

    fun setViewData(event: CustomEvent?, mLeaveMessage: ActionLeave?) {
        when (event?.type) {
            // For both destroy events, event.object must be an EnterRoom or null; any other type
            // makes the cast throw. A parsed error equal to the ban message shows that message;
            // otherwise the leave message chooses the text.
            CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT -> {
                val enterRoomNotify = event.`object` as EnterRoom?
                //包含了播主被封
                if (enterRoomNotify != null && ParseErrorUtil.parseError(enterRoomNotify.error) == "您因违规已被停播") {
                    //房间因为封禁被停播了
                    titleTv?.text = "您因违规已被停播"
                } else {
                    // Only the reason "askForLeaveTimeout" gets the longer closing text; any other
                    // reason, or no leave message, shows the generic ending.
                    if (mLeaveMessage != null) {
                        if (mLeaveMessage.reason == "askForLeaveTimeout") {
                            titleTv?.text = "当前直播间由于主播离开镜头长时间未归，已被系统关闭"
                        } else {
                            titleTv?.text = "直播结束"
                        }
                    } else {
                        titleTv?.text = "直播结束"
                    }
                }
            }
            CustomEvent.EVENT_CHAT_ROOM_EXCEPTION -> {
                titleTv?.text = "房间异常，请重试进入！"
            }
            CustomEvent.EVENT_CAHT_ROOM_KICK -> {
                // event.time is an absolute millisecond timestamp, so this is the remaining kick
                // time. Example: 5,430,000 ms left gives times 5430, hour 1 and minute (5430 -
                // 3600) / 60 = 30. Integer division drops leftover seconds, and a time already
                // passed gives negative numbers.
                val time = event.time - System.currentTimeMillis()
                val times = time / 1000
                val hour = times / 60 / 60
                val minute = (times - hour * 60 * 60) / 60
                val formatTime = String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute)
                titleTv?.text = formatTime
            }

        }
        // A null event or any other type leaves the title unchanged, but recommendations are still
        // fetched.
        fetchData()

    }

    fun startAni() {
        loadingView?.let {
            // Caches the decoded resource on disk; the animated drawable plays in loadingView.
            val requestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            Glide.with(it)
                .load(R.drawable.speaker_playing)
                .apply(requestOptions)
                .into(it)
        }
    }

    private fun fetchData() {
        // Calls within 500 ms of an earlier one under this key return early, so back-to-back
        // setViewData calls send only one request.
        if (EventUtil.isFastClick("live_room_end_guest", 500)) {
            return
        }
        val callback: ((PomeloMessage.Message) -> Unit)? =
            { it: PomeloMessage.Message ->
                JsonUtil.fromJson(it.bodyJson.toString(), RecommendResponse::class.java)?.apply {
                    // The adapter update is posted through MainThreadExecutor rather than run in
                    // the socket handler.
                    MainThreadExecutor.post {
                        mAdapter?.setNewData(roomLists)
                    }
                }
                Unit
            }
        try {
            val p = JSONObject()
            // The only request parameter flags that recommendations are wanted for a finished live
            // stream.
            p.put("liveStreamerEnd", true)
            KLog.e("SocketHelper", "params:$p")
            // Sends to the recommendRoom route; the reply arrives in onData, which forwards it to
            // the callback above.
            QQSApplication.getClient().request(
                "hall.hallHandler.recommendRoom",
                p.toString(),
                object : OnDataHandler {
                    override fun onData(message: PomeloMessage.Message) {
                        callback?.invoke(message)
                    }
                }
            )
        } catch (e: Exception) {
            // Failures while building or sending the request are printed and swallowed, so the
            // grid keeps its previous data.
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "LiveRoomEndGuestView"
    }


}
