/*
 * Builds the header bar of an auction room: it inflates a fixed layout below the status bar and
 * shows the owner's avatar, name, ID and avatar frame, a horizontal angel-rank list, an audience
 * or manager label, a mic indicator and a gift-sound toggle. The host calls setViewData with the
 * room entry data, which sets isOwner and ownerInfo. Until then, taps on the owner's details
 * report nothing and the mic toggle does nothing. Every tap goes through one throttled listener
 * that either forwards to OnRankClickListener or opens a half-screen web page. Mic state is kept
 * in mOwnerMic, which updateMicStatus, the mic tap and ownerSpeakerMicAnim all share.
 */
package com.fenrora.quqianshou.widget.auc

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.StatusBarUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.AngelRankAdapter
import com.fenrora.quqianshou.base.HalfWebActivity
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.dp
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadGif
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager

class AucRoomHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    private var mIvOwnerMask: ImageView? = null

    private var headIv: ImageView? = null
    private var ownerNameTv: TextView? = null
    private var rankView: View? = null
    private var managerIv: View? = null
    private var audienceTv: TextView? = null
    private var mIvTopRoomMic: ImageView? = null
    private var playRuleTv: View? = null
    private var mAdapter: AngelRankAdapter? = null

    private var ivGiftVoiceSwitch: ImageView? = null
    private var giftVoiceLl: View? = null
    private var ownerIdTv: TextView? = null
    private var micRootView: View? = null
    private val rankList = arrayListOf<AngelRankResponse>()

    private var ownerInfo: EnterRoom.OwnerInfo? = null

    var rankClickListener: OnRankClickListener? = null
    /**
     * Loaded from LiveHelper in initView, flipped on each tap of the gift-voice row, and saved
     * back through LiveHelper.
     */
    var isOpenGiftVoice = false

    /**
     * Set only by setViewData; when true it stops setOnlineCount from overwriting the label and
     * lets a mic tap toggle muting.
     */
    private var isOwner = false

    /**
     * True means muted: updateMicStatus stores its mute flag here, and the off icon is chosen when
     * it is true.
     */
    var mOwnerMic: Boolean = false

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // The top padding equals the status bar height, so the inflated content starts below the
        // status bar.
        setPadding(10.dp, StatusBarUtil.getStatusBarHeight(context), 10.dp, 0)
        LayoutInflater.from(context).inflate(R.layout.room_auc_top_layout, this, true)
        headIv = findViewById(R.id.owner_head_iv)
        ownerNameTv = findViewById(R.id.owner_name_tv)
        ownerIdTv = findViewById(R.id.owner_id_tv)
        rankView = findViewById(R.id.rank_ll)
        managerIv = findViewById(R.id.manager_iv)
        audienceTv = findViewById(R.id.audience_tv)
        mIvTopRoomMic = findViewById(R.id.iv_auctionRoom_topRoomMic)
        mIvOwnerMask = findViewById(R.id.iv_auctionSpeakerManager_ownerMask)
        playRuleTv = findViewById(R.id.play_rule_tv)
        giftVoiceLl = findViewById(R.id.gift_voice_ll)
        ivGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch)
        isOpenGiftVoice = LiveHelper.isOpenGiftVoice(context)
        ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.ic_ktv_voice_open else R.drawable.ic_ktv_voice_close)
        micRootView = findViewById(R.id.rl_auctionSpeakerManager_micSecondContainer)
        initRlv()
        initClick()
        // This label stays for the owner, because setOnlineCount returns early once isOwner is
        // true; for other users it is replaced by the count.
        audienceTv?.text = "管理"
    }

    fun setOnlineCount(count: Int) {
        if (isOwner) return
        audienceTv?.text = count.toString()
    }

    private fun initClick() {
        arrayOf(headIv,
                ownerNameTv,
                ownerIdTv,
                managerIv,
                playRuleTv,
                giftVoiceLl,
                micRootView,
                rankView).forEach { view ->
            view?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The throttle key is the view id, so each view has its own 500 ms window, and
                    // two different views can both fire within it.
                    if (EventUtil.isFastClick("${v.id}", 500)) return
                    if (v == headIv || v == ownerNameTv || v == ownerIdTv) {
                        // ownerInfo is null before setViewData, so taps on the avatar, name or ID
                        // are ignored until then.
                        ownerInfo?.let {
                            rankClickListener?.onItemClick(it.uid)
                        }
                    } else if (v == managerIv) {
                        rankClickListener?.showOnlineListDialog()
                    } else if (v == micRootView) {
                        if (isOwner){//房主静音麦克风
                            // This flips the stored state and passes the new value to muteAction;
                            // the icon itself changes only through updateMicStatus or
                            // ownerSpeakerMicAnim.
                            mOwnerMic = !mOwnerMic
                            rankClickListener?.muteAction(mOwnerMic)
                        }
                    } else if (v == playRuleTv) {
                        jumpPlayRule()
                    } else if (v == giftVoiceLl) {
                        // The player gets the state from before the flip; the flag, the icon and
                        // the saved preference then take the new state.
                        LMediaPlayerManger.getInstance().setVolumeByType(isOpenGiftVoice, 0)
                        isOpenGiftVoice = !isOpenGiftVoice
                        ivGiftVoiceSwitch?.setImageResource(if (isOpenGiftVoice) R.drawable.ic_ktv_voice_open else R.drawable.ic_ktv_voice_close)
                        LiveHelper.saveGiftVoice(v.context, isOpenGiftVoice, null)
                    } else if (v == rankView) {//天使榜
                        val webUrl = Preference.getString(v.context, "key_html_url")
                        val rankPageUrl = Preference.getString(v.context, "KEY_AUCTION_RANK_PAGE")
                        // The URL is the stored base string followed by the stored page path,
                        // joined with no separator.
                        val url = "${webUrl}${rankPageUrl}"
                        // The cast requires this view to be inflated with an Activity context.
                        HalfWebActivity.startActivity(v.context as Activity, url, "", true)
                    }
                }
            })
        }
    }

    private fun jumpPlayRule() {
        val webUrl = Preference.getString(context, "key_html_url")
        val introducePage = Preference.getString(context, "KEY_AUCTION_INTRODUCE_PAGE")
        val url = "${webUrl}${introducePage}"
        HalfWebActivity.startActivity(context as Activity, url)
    }

    private fun initRlv() {
        var rlv = findViewById<RecyclerView>(R.id.rankRecyclerView)
        rlv?.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = AngelRankAdapter(context, rankList) { pos ->
            if (EventUtil.isFastClick("ktv_item", 500)) return@AngelRankAdapter
            rankList[pos]?.apply {
                rankClickListener?.onItemClick(uid)
            }
        }
        rlv?.adapter = mAdapter
    }

    /**
     * A null argument leaves the current list untouched, while an empty list clears it; the
     * adapter is always given the same rankList instance.
     */
    fun setRankData(angelSends: ArrayList<AngelRankResponse>?) {
        angelSends?.let {
            rankList.clear()
            if (it.size > 0) rankList.addAll(it)
            mAdapter?.setData(rankList)
        }
    }

    /**
     * Implemented by the host, which receives a user's uid from owner or rank taps, requests for
     * the online list, and the owner's new mute state.
     */
    interface OnRankClickListener {
        fun onItemClick(uid: String)
        fun showOnlineListDialog()
        fun muteAction(isMute: Boolean)
    }

    fun updateMicStatus(mute: Boolean) {
        mOwnerMic = mute
        mIvTopRoomMic?.setImageResource(if (mute) R.mipmap.ic_room_mic_off else R.mipmap.ic_room_mic_on)
    }

    /**
     * The icon is animated only when the volume is above 10 and the mic is unmuted. For example,
     * volume 25 while muted shows the off icon, and volume 5 while unmuted shows the static on
     * icon.
     */
    fun ownerSpeakerMicAnim(volume: Int) {
        if (volume > 10) {
            if (!mOwnerMic) mIvTopRoomMic?.loadGif()
            else
                mIvTopRoomMic?.setImageResource(if (mOwnerMic) R.mipmap.ic_room_mic_off else R.mipmap.ic_room_mic_on)
        } else {
            mIvTopRoomMic?.setImageResource(if (mOwnerMic) R.mipmap.ic_room_mic_off else R.mipmap.ic_room_mic_on)
        }
    }

    fun setManagerViewStatus(visible: Boolean) {
        managerIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * This call must come before the owner taps and the mic toggle can work, since it sets isOwner
     * and ownerInfo.
     */
    fun setViewData(mEnterRoom: EnterRoom?, isOwner: Boolean) {
        this.isOwner = isOwner
        ownerInfo = mEnterRoom?.ownerInfo
        headIv?.loadCircleImage(ownerInfo?.avatar, ownerInfo?.gender)
        ownerNameTv?.text = ownerInfo?.nickName
        // A missing uid still shows the prefix, with an empty value after it.
        ownerIdTv?.text = String.format("ID：%s", ownerInfo?.uid ?: "")
        ownerInfo?.apply {
            // Runs only when ownerInfo is present; otherwise the mask keeps its previous
            // visibility.
            setOwnerAnchorImage(headType, headId)
        }
        micRootView?.visibility = View.VISIBLE
        if (isOwner) {
            managerIv?.visibility = View.VISIBLE
            // The owner always starts with the unmuted icon and mOwnerMic set to false.
            updateMicStatus(false)
        } else {
            // A non-owner sees the manager view only when the room's emcee uid equals the current
            // user's uid.
            managerIv?.visibility = if (mEnterRoom?.emceeInfo?.uid != UserManager.getUid()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The mask is shown and loaded whenever headType is non-empty, whatever headId holds. It is
     * hidden only when both are empty. If headId is set but headType is empty, the mask's
     * visibility is left unchanged.
     */
    fun setOwnerAnchorImage(headType: String?, headId: String?) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                mIvOwnerMask?.visibility = View.VISIBLE
                ImageUtil.showEffectImg(context, headType, mIvOwnerMask, false)
            }
        } else {
            if (FormatUtil.isNotEmpty(headType)) {
                mIvOwnerMask?.visibility = View.VISIBLE
                ImageUtil.showEffectImg(context, headType, mIvOwnerMask, false)
            } else {
                mIvOwnerMask?.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        const val TAG = "AucRoomHeadView"
    }
}
