/*
 * Builds the header bar of a KTV room: it inflates its layout below the status bar, wires clicks
 * that open rank and rule web pages, toggle the gift sound, request a socket binding or pass taps
 * outward, and shows a horizontal rank list. The host pushes data in through setViewData,
 * setRankData, setOnlineCount and updateSongGoldStatus. The isOwner flag set by setViewData
 * decides which views are visible, which rule URL opens and whether the manager icon reacts. Until
 * setViewData runs, every view behaves as for a non-owner.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.fenrora.commonlibrary.bean.KtvH5Bean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.StatusBarUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.AngelRankAdapter
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.helper.sendSocketRequest

import org.json.JSONObject

/**
 * KTV歌房 房间头部
 */
class KtvRoomHeadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mAdapter: AngelRankAdapter? = null
    /**
     * The adapter is given this same list instance, and setRankData refills it in place rather
     * than replacing it.
     */
    private val rankList: ArrayList<AngelRankResponse> = ArrayList()

    private var headIv: ImageView? = null
    private var ownerNameTv: TextView? = null
    private var ownerIdTv: TextView? = null
    private var dayRankView: View? = null
    private var weekRankView: View? = null
    private var monthRankView: View? = null
    private var coronationTv: View? = null
    private var playRuleTv: View? = null
    private var giftVoiceLl: View? = null
    private var ivGiftVoiceSwitch: ImageView? = null
    private var playStatisticsTv: View? = null
    private var managerIv: View? = null
    private var audienceTv: TextView? = null
    /**
     * Stays false until setViewData runs, so owner-only views and clicks stay inactive before
     * then.
     */
    private var isOwner = false
    private var ownerInfo: EnterRoom.OwnerInfo? = null
    /**
     * Read once at construction, so the rank and rule URLs come from that snapshot.
     */
    private var ktvH5Bean: KtvH5Bean? = null
    var rankClickListener: OnRankClickListener? = null
    var isOpenGiftVoice: Boolean = false


    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val padding = FormatUtil.Dp2Px(context, 10f)
        // Adds 10dp on the left and right, and a top inset equal to the status bar height so the
        // content sits below it.
        setPadding(padding, StatusBarUtil.getStatusBarHeight(context), padding, 0)
        LayoutInflater.from(context).inflate(R.layout.room_ktv_top_layout, this, true)
        headIv = findViewById(R.id.owner_head_iv)
        ownerNameTv = findViewById(R.id.owner_name_tv)
        ownerIdTv = findViewById(R.id.owner_id_tv)
        managerIv = findViewById(R.id.manager_iv)
        dayRankView = findViewById(R.id.day_rank_iv)
        weekRankView = findViewById(R.id.week_rank_iv)
        monthRankView = findViewById(R.id.month_rank_iv)
        coronationTv = findViewById(R.id.coronation_tv)
        playRuleTv = findViewById(R.id.play_rule_tv)
        giftVoiceLl = findViewById(R.id.gift_voice_ll)
        playStatisticsTv = findViewById(R.id.play_statistics_tv)
        ivGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch)
        audienceTv = findViewById(R.id.audience_tv)
        //根据打开和关闭展示不同的状态
        isOpenGiftVoice = LiveHelper.isOpenGiftVoice(context)
        ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.ic_ktv_voice_open else R.drawable.ic_ktv_voice_close)
        initRlv()
        initClick()
        ktvH5Bean = MemoryModel.getInstance().ktvH5Bean
    }

    /**
     * For owners the audience label shows "管理" instead, so the count is dropped.
     */
    fun setOnlineCount(count: Int) {
        if (isOwner) return
        audienceTv?.text = "$count"
    }

    private fun initClick() {
        val ownerRootView = findViewById<View>(R.id.owner_head_cl)
        val listener = OnClickListener { v ->
            if (EventUtil.isFastClick(v.id.toString(), 500)) return@OnClickListener
            if (v == dayRankView) { // 日榜
                jumpWeb(ktvH5Bean?.day)
            } else if (v == weekRankView) { // 周榜
                jumpWeb(ktvH5Bean?.week)
            } else if (v == monthRankView) { // 月榜
                jumpWeb(ktvH5Bean?.month)
            } else if (v == coronationTv) { // 加冕
                requestSongGold()
            } else if (v == playRuleTv) { // 玩法规则
                // Owners and viewers open different rule pages.
                val url = if (isOwner) ktvH5Bean?.ruleOwner else ktvH5Bean?.ruleCommon
                jumpWeb(url)
            } else if (v == playStatisticsTv) { // 玩法统计
                RoomSocketHandlerHelper.getInstance().getRoomTotalRank()
            } else if (v == giftVoiceLl) { // 打赏音效
                // The player receives the flag as it was before this tap; only afterwards is the
                // flag flipped, the icon swapped and the new value saved.
                LMediaPlayerManger.getInstance().setVolumeByType(
                    isOpenGiftVoice,
                    0
                )
                isOpenGiftVoice = !isOpenGiftVoice
                ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.ic_ktv_voice_open else R.drawable.ic_ktv_voice_close)
                LiveHelper.saveGiftVoice(v.context, isOpenGiftVoice, null)
            } else if (v == ownerRootView) {
                ownerInfo?.let {
                    rankClickListener?.onItemClick(it.uid)
                }
            } else if (v == managerIv && isOwner) { // 房主查看在线列表
                rankClickListener?.showOnlineListDialog()
            }
        }

        // Views whose id is absent from the layout are null and are skipped by the safe call
        // below.
        val listenerWight = arrayOf(
            dayRankView, weekRankView, monthRankView, coronationTv, playRuleTv,
            giftVoiceLl, playStatisticsTv, ownerRootView, managerIv
        )
        for (obj in listenerWight) {
            obj?.setOnClickListener(listener)
        }
    }

    /**
     * 请求绑定K歌房
     */
    private fun requestSongGold() {
        "chat.chatHandler.angelBindKtv".sendSocketRequest({}) {
            //成功
        }
    }

    /**
     * Returns without navigating when the URL is null or when getNotEmpty reports false.
     */
    private fun jumpWeb(url: String?) {
        if (url == null || !url.getNotEmpty()) return
        CommonHelper.toNormaFullHtmlUrl(context, url)
    }

    private fun initRlv() {
        val mRv = findViewById<RecyclerView>(R.id.rankRecyclerView)
        mRv?.let { it.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false) }
        // Rows are read from rankList by adapter position. One shared throttle key covers all
        // rows, so a tap on any row blocks taps on every other row for 500 ms.
        mAdapter = AngelRankAdapter(context, rankList) { position: Int ->
            if (EventUtil.isFastClick("ktv_item", 500)) return@AngelRankAdapter
            rankList[position]?.let {
                rankClickListener?.onItemClick(it.uid)
            }
        }
        mRv?.adapter = mAdapter
    }

    fun setRankData(angelSends: ArrayList<AngelRankResponse>?) {
        // A null argument keeps the current rows, while an empty list clears them.
        if (angelSends == null) return
        rankList.clear()
        if (angelSends.size > 0) rankList.addAll(angelSends)
        // The same rankList instance is handed back to the adapter to refresh it.
        mAdapter?.setData(rankList)
    }

    /**
     * The count is only shown to non-owners, through setOnlineCount.
     */
    fun setViewData(enterRoom: EnterRoom?, isOwner: Boolean, count: Int) {
        this.isOwner = isOwner
        this.ownerInfo = enterRoom?.ownerInfo
        headIv?.let { it.loadCircleImage(ownerInfo?.avatar, ownerInfo?.gender) }
        ownerNameTv?.text = ownerInfo?.nickName
        // A uid of "123" becomes "ID：123"; a missing owner or uid gives "ID：".
        ownerIdTv?.text = String.format("ID：%s", ownerInfo?.uid ?: "")
        playRuleTv?.visibility = if (isOwner) VISIBLE else GONE
        playStatisticsTv?.visibility = if (isOwner) VISIBLE else GONE
        if (isOwner) {
            managerIv?.visibility = VISIBLE
            audienceTv?.text = "管理"
        } else {
            managerIv?.visibility = VISIBLE
            setOnlineCount(count)
        }
        // Runs after isOwner is assigned, because the coronation check depends on it.
        updateSongGoldStatus(enterRoom?.angelStatus)
    }

    /**
     * 仅房主且状态为 "2" 时显示加冕按钮
     */
    fun updateSongGoldStatus(angelStauts: String?) {
        // Both sides are always evaluated with the non-short-circuit and. For example, status "2"
        // with an owner gives VISIBLE, while "2" with a viewer, or a null status, gives GONE.
        coronationTv?.visibility = if (TextUtils.equals("2", angelStauts) and isOwner) VISIBLE else GONE
    }

    /**
     * Implemented by the host: onItemClick receives the uid of the owner or of a tapped rank row.
     */
    interface OnRankClickListener {
        fun onItemClick(uid: String?)

        fun showOnlineListDialog()
    }

    companion object {
        const val TAG: String = "KtvRoomHeadView"
    }
}
