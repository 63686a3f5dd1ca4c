/*
 * Builds the top bar of a PK chat room. It holds rank-page buttons, a manager icon, a gift-voice
 * toggle, an online count and a horizontal list of ranked users' avatars. The rank buttons open
 * half-screen web pages, using URLs looked up by key through CommonHelper.getHtmlUrl. The manager
 * icon and avatar taps are passed to rankClickListener, which the host assigns. If no listener is
 * assigned, those taps do nothing. The gift-voice flag is read from LiveHelper when the view is
 * built and saved again on every toggle. setUserAvatarData refills the same userList that the
 * adapter was created with.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.StatusBarUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.UserAvatarAdapter
import com.fenrora.quqianshou.base.HalfWebActivity
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.helper.EventUtil

class PkChatRoomHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "PkChatRoomHeadView"
    }

    /**
     * 女神榜
     */
    internal var femaleRankView: View? = null

    /**
     * 男神榜
     */
    internal var manRankView: View? = null

    /**
     * 战神榜
     */
    internal var manOfWarRankView: View? = null

    /**
     * 管理员
     */
    internal var managerIv: View? = null

    /**
     * 鲜花榜
     */
    internal var flowerRankIv: View? = null

    /**
     * 礼物开关
     */
    internal var giftVoiceLl: View? = null

    /**
     * 礼物语音开关
     */
    internal var ivGiftVoiceSwitch: ImageView? = null

    /**
     * 在线人数
     */
    private var audienceTv: TextView? = null

    /**
     * 上榜人列表
     */
    private val userList = ArrayList<ChatMessage?>()

    /**
     * Created in initRlv around userList, so both refer to the same list.
     */
    private var mAdapter: UserAvatarAdapter? = null

    /**
     * 送礼物的语音
     */
    var isOpenGiftVoice = false

    private fun initView(context: Context) {
        // The 10 dp side padding and the status-bar-height top padding keep the bar's content
        // below the system status bar.
        val padding = FormatUtil.Dp2Px(context, 10.0f)
        val top = StatusBarUtil.getStatusBarHeight(context)
        this.setPadding(padding, top, padding, 0)
        LayoutInflater.from(context).inflate(R.layout.room_pk_chat_top_layout, this, true)
        managerIv = findViewById(R.id.manager_iv)
        femaleRankView = findViewById(R.id.goddess_rank_iv)
        manRankView = findViewById(R.id.man_rank_iv)
        manOfWarRankView = findViewById(R.id.month_rank_iv)
        flowerRankIv = findViewById(R.id.flower_rank_iv)
        giftVoiceLl = findViewById(R.id.gift_voice_ll)
        ivGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch)
        audienceTv = findViewById(R.id.audience_tv)
        // Restores the saved preference so the icon matches the state the user last chose.
        isOpenGiftVoice = LiveHelper.isOpenGiftVoice(context)
        ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.ic_ktv_voice_open else R.drawable.ic_ktv_voice_close)
        initRlv()
        initClick()
    }

    fun setOnlineCount(count: Int) {
        audienceTv?.setText(count.toString())
    }

    private fun initClick() {
        val listener = OnClickListener { v: View ->
            if (EventUtil.isFastClick(v.id.toString(), 500)) {
                return@OnClickListener
            }
            // Views are matched by identity against the references found in initView.
            if (v === femaleRankView) {
                val url: String = CommonHelper.getHtmlUrl(v.context, "goddessRank", "")
                // An empty URL means the key has no configured page, so the tap is ignored.
                if (url.isNotEmpty()) {
                    jumpWeb(url)
                }
            } else if (v === manRankView) {
                val url: String = CommonHelper.getHtmlUrl(v.context, "godRank", "")
                if (url.isNotEmpty()) {
                    jumpWeb(url)
                }
            } else if (v === manOfWarRankView) {
                val url: String = CommonHelper.getHtmlUrl(v.context, "godWarRank", "")
                if (url.isNotEmpty()) {
                    jumpWeb(url)
                }
            } else if (v === flowerRankIv) {
                val url: String = CommonHelper.getHtmlUrl(v.context, "flowerRank", "")
                if (url.isNotEmpty()) {
                    jumpWeb(url)
                }
            } else if (v === giftVoiceLl) {
                // The player is given the state from before the flip. The flag, the icon and the
                // stored preference then change to the new state together.
                LMediaPlayerManger.getInstance().setVolumeByType(isOpenGiftVoice, 0)
                isOpenGiftVoice = !isOpenGiftVoice
                ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.ic_ktv_voice_open else R.drawable.ic_ktv_voice_close)
                LiveHelper.saveGiftVoice(v.context, isOpenGiftVoice, null)
            } else if (v === managerIv) {
                rankClickListener?.showOnlineListDialog()
            }
        }

        // Any view the layout lacks is null and is skipped in the loop, so only present buttons
        // get the shared listener.
        val clickViewList = arrayOf<View?>(femaleRankView, manRankView, manOfWarRankView, managerIv, giftVoiceLl, flowerRankIv)

        for (view in clickViewList) {
            if (view != null) {
                view.setOnClickListener(listener)
            }
        }
    }

    internal fun jumpWeb(url: String?) {
        // Returns early for null, and for any URL that getNotEmpty rejects.
        if (url == null || !url.getNotEmpty()) return
        HalfWebActivity.startActivity(context, url, null, true)
    }

    private fun initRlv() {
        val rankRecyclerView = findViewById<RecyclerView>(R.id.rankRecyclerView)
        rankRecyclerView?.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The callback's position indexes userList. Fast repeated taps, which share the "pk_item"
        // key across all items, and null entries are dropped before the uid reaches the listener.
        mAdapter = UserAvatarAdapter(context, userList) { position ->
            if (EventUtil.isFastClick("pk_item", 500)) return@UserAvatarAdapter
            val item = userList[position] ?: return@UserAvatarAdapter
            rankClickListener?.onItemClick(item.uid)
        }
        rankRecyclerView?.adapter = mAdapter
    }

    var rankClickListener: OnRankClickListener? = null

    /**
     * The list is cleared before the size check, so passing an empty list empties the avatar row.
     */
    fun setUserAvatarData(list: List<ChatMessage>) {
        userList.clear()
        if (list.size > 0) {
            userList.addAll(list)
        }
        mAdapter?.setData(userList)
    }

    /**
     * Makes the manager icon visible and shows the online count.
     */
    fun setViewData(count: Int) {
        managerIv?.setVisibility(VISIBLE)
        setOnlineCount(count)
    }

    /**
     * Host callbacks: an avatar tap passes that user's uid, and the manager icon asks for the
     * online list dialog.
     */
    interface OnRankClickListener {
        fun onItemClick(uid: String)

        fun showOnlineListDialog()
    }

    /**
     * This block must stay after the property declarations. Kotlin runs initializers in order, and
     * an earlier init would have initRlv see an uninitialized userList. The "isOpenGiftVoice =
     * false" initializer would also overwrite the restored preference.
     */
    init {
        initView(context)
    }
}
