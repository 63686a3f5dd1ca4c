/*
 * Displays a manager seat: the seated speaker's avatar and name when one is set, or a hint when
 * not, plus mic, direct-gift and gift-box buttons. setViewData fills the seat and its mute state.
 * updateMicStatus and ownerSpeakerMicAnim keep the mic icon in step with mute and voice volume.
 * Taps are forwarded to an OnRankClickListener. The speaker, the owner flag and isMute are shared
 * between these methods and the click handler, so taps that need the speaker do nothing until
 * setViewData has supplied one.
 */
package com.fenrora.quqianshou.widget.auc

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadGif
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.helper.EventUtil

class AucManagerRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        val TAG = AucManagerRoomView::class.java.getSimpleName()
    }

    private var headIv: ImageView? = null
    private var managerTagIv: ImageView? = null
    private var hintTv: View? = null
    private var infoLl: View? = null
    /**
     * Current speaker; it is null when setViewData got no speaker or one with an empty uid, and
     * then the mic and direct-gift taps do nothing.
     */
    private var ownerInfo: ChatSpeaker? = null
    var rankClickListener: OnRankClickListener? = null
    /**
     * Mute state of the seat: set from the speaker and by updateMicStatus, and flipped by the mic
     * tap.
     */
    var isMute = false
    /**
     * Set by setViewData; lets this user toggle the mic even when the seat is not their own.
     */
    internal var isOwner: Boolean = false

    private var mIvTopRoomMic: ImageView? = null
    private var ownerNameTv: TextView? = null
    private var mIvOwnerMask: ImageView? = null
    private var directSendIv: View? = null
    private var giftBoxSendIv: View? = null
    private var aucManagerRuleView: AucManagerRuleLayout? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.room_auc_manager_layout, this)
        headIv = findViewById<ImageView>(R.id.manager_head_iv)

        ownerNameTv = findViewById<TextView>(R.id.manager_name_tv)
        managerTagIv = findViewById<ImageView>(R.id.manager_tag_iv)
        hintTv = findViewById(R.id.hint_tv)
        infoLl = findViewById(R.id.manager_ll)
        mIvTopRoomMic = findViewById<ImageView>(R.id.iv_auctionRoom_managerMic)
        mIvOwnerMask = findViewById<ImageView>(R.id.iv_auctionSpeakerManager_managerMask)
        directSendIv = findViewById(R.id.send_gift_direct_iv)
        giftBoxSendIv = findViewById(R.id.send_gift_box_iv)
        aucManagerRuleView = findViewById(R.id.manager_rule_view)
        initClick()
    }

    private fun initClick() {
        // All four views share one listener that tells them apart by identity; views missing from
        // the layout are skipped in the loop below.
        val views = arrayOf(headIv, mIvTopRoomMic, directSendIv, giftBoxSendIv)
        val listener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // A tap on a view within 500 ms of the previous tap on that view is ignored, keyed
                // by the view id.
                if(EventUtil.isFastClick(v.id.toString(), 500)){
                    return
                }
                if (v === headIv) {
                    if (rankClickListener != null) {
                        // The avatar tap is forwarded even with no speaker, in which case the uid
                        // is null.
                        rankClickListener!!.onItemClick(ownerInfo?.uid)
                    }
                } else if (v === directSendIv) {//赠送礼物
                    if (ownerInfo == null) {
                        return
                    }
                    if (rankClickListener != null) rankClickListener!!.directSendGift(ownerInfo!!.uid)
                } else if (v === mIvTopRoomMic) {//禁麦
                    if (ownerInfo == null) {
                        return
                    }
                    // Only the owner or the seated user may toggle. The new state is stored
                    // locally before the listener is told, and the icon is not changed here.
                    if (!isOwner && !TextUtils.equals(UserManager.getUid(), ownerInfo!!.uid)) {
                        return
                    }
                    isMute = !isMute
                    if (rankClickListener != null) {
                        rankClickListener!!.muteAction(ownerInfo!!.uid, isMute)
                    }

                } else if (v === giftBoxSendIv) {
                    if (rankClickListener != null) rankClickListener!!.showGiftBox()
                }

            }
        }
        for (view in views) {
            if (view == null) continue
            view.setOnClickListener(listener)
        }
    }

    fun updateMicStatus(mOwnerMic: Boolean) {
        // True means muted and shows the mic-off icon; false shows mic-on.
        isMute = mOwnerMic

        if (mIvTopRoomMic != null) {
            mIvTopRoomMic!!.setImageResource(if (mOwnerMic) R.mipmap.ic_room_mic_off else R.mipmap.ic_room_mic_on)
        }
    }

    fun ownerSpeakerMicAnim(volume: Int, mIsOwnerMic: Boolean) {
        //volume大于10 则说明用户正在说话
        if (volume > 10 && !mIsOwnerMic) {
            //讲话动效
            if (mIvTopRoomMic != null) {
                mIvTopRoomMic!!.loadGif()
            }
        } else {
            updateMicStatus(isMute)
        }
    }

    fun setViewData(speaker: ChatSpeaker?, isOwner: Boolean) {
        this.isOwner = isOwner
        this.ownerInfo = speaker
        // An empty uid is treated the same as no speaker.
        if (speaker == null || FormatUtil.isEmpty(speaker!!.uid)) {
            this.ownerInfo = null
            isMute = false
            if (infoLl != null) infoLl!!.setVisibility(View.GONE)
            if (hintTv != null) hintTv!!.setVisibility(View.VISIBLE)

            // Because isMute was just reset to false, this takes the else branch and shows the
            // mic-on icon.
            ownerSpeakerMicAnim(0, true) //麦提动画置灰

            //清空主播的展示
            if (headIv != null) {
                // Resource 0 clears the avatar image.
                headIv!!.setImageResource(0)
            }
        } else {
            isMute = speaker!!.isSpeakerMute
            if (hintTv != null) hintTv!!.setVisibility(View.GONE)
            if (infoLl != null) infoLl!!.setVisibility(View.VISIBLE)
            if (headIv != null) headIv!!.loadCircleImage(ownerInfo!!.streamAvatar, ownerInfo!!.gender)
            if (ownerNameTv != null) ownerNameTv!!.setText(ownerInfo!!.streamName)
            updateMicStatus(ownerInfo!!.isSpeakerMute)
        }

        // On both paths, tells the listener whether the current user's uid matches the speaker's.
        if (rankClickListener != null) rankClickListener!!.notifySelfEmcee(speaker?.uid == UserManager.getUid())
    }

    private fun setOwnerAnchorImage(headType: String?, headId: String?) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                if (mIvOwnerMask != null) mIvOwnerMask!!.setVisibility(VISIBLE)
                ImageUtil.showEffectImg(getContext(), headType, mIvOwnerMask, false)
            }
        } else {
            if (FormatUtil.isNotEmpty(headType)) {
                if (mIvOwnerMask != null) mIvOwnerMask!!.setVisibility(VISIBLE)
                ImageUtil.showEffectImg(getContext(), headType, mIvOwnerMask, false)
            } else {
                if (mIvOwnerMask != null) mIvOwnerMask!!.setVisibility(INVISIBLE)
            }
        }
    }

    fun bindData(mAuctionStatus: Int) {
        // Passes the status number straight to the rule view.
        aucManagerRuleView?.bindData(mAuctionStatus)
    }

    /**
     * Callbacks for the seat's taps and for whether the current user holds the seat.
     */
    interface OnRankClickListener {
        fun onItemClick(uid: String?)

        fun directSendGift(uid: String?)

        fun showGiftBox()

        fun muteAction(uid: String, isMute: Boolean)

        fun notifySelfEmcee(isEmcee: Boolean)
    }
}
