/*
 * A VIP seat in the auction room that shows either an occupant's avatar, name, avatar frame, mic
 * state and away label, or an empty invite state. reset binds a ChatSpeaker and refreshes the
 * views, and the click handlers, getUid and updateSpeakerMicAnim all read that stored speaker. A
 * tap on an empty seat goes to applyUpSeat on the delegate. A tap on the current user's own seat
 * opens VipSeatOperateDialog. Any other occupied seat goes to the host context if it implements
 * ApplySpeakerListener. A tap on the mic container goes to micAction.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.module.part2.activity.auc.ApplySpeakerListener
import com.fenrora.quqianshou.module.part2.activity.auc.VipSeatOperateDialog
import com.fenrora.quqianshou.util.AucVipSpeakerInter
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.loadGif
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.helper.showDialogFrag

/**
 * 拍卖房中贵宾座位的item
 */

class AucVipSpeakerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),AucVipSpeakerInter {



    /** 座位排序 */
    private var mTvFourSort : TextView ? = null
    /** 麦上头像 */
    private var mIvFourHead : ImageView ? = null
    /** 离开文字 */
    private var mTvFourLeave : TextView ? = null
    /** 麦克音波图片 */
    private var ivAudioSwitch : ImageView? = null
    /** 头像框 */
    private var frameCover : ImageView? = null

    /** 第2麦部分 */
    var micRootView : View? = null

    /**
     * The seat position, passed back to the delegate in applyUpSeat and micAction so it knows
     * which seat was tapped.
     */
    var index = 0

    /** 代理的数据 */
    var aucVipSpeakerInter : AucVipSpeakerInterf ?= null

    /** chatspeaker 数据 */
    var chatSpeaker : ChatSpeaker ? = null

    init {

        // Children and the padding area are not clipped, so content drawn beyond this view's
        // bounds stays visible.
        clipChildren = false
        clipToPadding = false
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_auc_vip_speaker, this, true)
        initView()
    }

    private fun initView() {
        mTvFourSort = this.findViewById(R.id.tv_auctionSpeakerManager_fourSort)
        mIvFourHead = this.findViewById(R.id.iv_auctionSpeakerManager_fourPersonHead)
        mTvFourLeave = this.findViewById(R.id.tv_auctionSpeakerManager_fourLeave)
        ivAudioSwitch = this.findViewById(R.id.iv_auctionSpeakerManager_openOrCloseAuto);
        frameCover = this.findViewById(R.id.iv_auctionSpeakerManager_cover_frame);
        micRootView =  this.findViewById(R.id.rl_auctionSpeakerManager_micSecondContainer)

        micRootView?.setOnClickListener {
                // Forwards the current speaker, which may be null, together with this seat's
                // index.
                aucVipSpeakerInter?.micAction(chatSpeaker, index)
        }

        setOnClickListener {

            // The seat counts as occupied only when uid is non-null and passes getNotEmpty. A null
            // speaker or a null uid leads to applyUpSeat.
            var hasAvatar = false
            chatSpeaker?.uid?.let {
                hasAvatar =  chatSpeaker!= null && it.getNotEmpty()
            }


            if (!hasAvatar){
                aucVipSpeakerInter?.applyUpSeat(index)
            }else{
                if (chatSpeaker?.uid== UserManager.getUid()){
                    showOperateDialog()
                }else{
                    // Only a context that itself implements ApplySpeakerListener receives the gift
                    // box request; any other context makes this tap do nothing.
                    if (context is ApplySpeakerListener){
                        val app = context as  ApplySpeakerListener
                        app.showVipSeatGiftBox(chatSpeaker)
                    }
                }
            }
        }
    }

    private fun showOperateDialog() {
        // The mute flag is true only when a speaker is bound and muted.
        val dialog = VipSeatOperateDialog()
            .setData(
                chatSpeaker?.isSpeakerMute == true,
                chatSpeaker?.uid
            )
        (this.context as FragmentActivity?)?.let {
            it.showDialogFrag(dialog)
        }
    }

    override fun reset(isReset: Boolean, chatSpeaker: ChatSpeaker?) {

        // The speaker is stored before the branch, even when isReset is true, so clicks and getUid
        // reflect the object passed in rather than the cleared display.
        this.chatSpeaker = chatSpeaker

        if (isReset) {
            mTvFourSort?.text = "成为贵宾"
            // Resource id 0 clears the avatar image.
            mIvFourHead?.setImageResource(0);
            micRootView?.visibility = GONE
            frameCover?.visibility = GONE
            // A level of 0 never reaches the GIF branch, so only a static mic icon is set.
            updateSpeakerMicAnim(0)
        } else {
            micRootView?.visibility = VISIBLE

            ImageUtil.showCircleImage(context, mIvFourHead, chatSpeaker?.streamAvatar, chatSpeaker?.gender ?: 0);
            // A null or muted speaker shows the off icon.
            ivAudioSwitch?.setImageResource(if (chatSpeaker == null || chatSpeaker.isSpeakerMute)
                R.mipmap.ic_room_mic_off else R.mipmap.ic_room_mic_on);
            mTvFourSort?.text = chatSpeaker?.streamName

            setAvatarImageFrameData(context, chatSpeaker?.headId, frameCover)

            if (chatSpeaker?.isSpeakerMute == true) {
                updateSpeakerMicAnim(0);
            }
        }
    }


    override fun updateSpeakerMicAnim(v: Int) {

        // When no speaker is bound, this comparison is false, so the else branch sets the on icon.
        if (chatSpeaker?.isSpeakerMute == false) {
            // For an unmuted speaker, a level above 10 plays the GIF, and a level of 10 or less
            // shows the static icon.
            if (v > 10) {
                ivAudioSwitch?.let { it.loadGif() };
            } else {
                // Inside this branch isSpeakerMute is false, so this always resolves to the on
                // icon.
                ivAudioSwitch?.setImageResource(if (chatSpeaker?.isSpeakerMute == true)
                    R.mipmap.ic_room_mic_off else R.mipmap.ic_room_mic_on);
            }
        } else {
            ivAudioSwitch?.let {
                val resId = if (chatSpeaker?.isSpeakerMute == true)
                    R.mipmap.ic_room_mic_off else R.mipmap.ic_room_mic_on
                it.setImageResource(resId);
            }
        }
    }

    override fun getUid(): String? {
        return chatSpeaker?.uid
    }


     fun setAvatarImageFrameData(context: Context?, headerId: String?, headImage_frame: ImageView?) {
        // A null or empty headerId hides the frame. Otherwise the frame picture is the "pic" field
        // of the shop entry looked up for headerId.
        if (TextUtils.isEmpty(headerId)) {
            headImage_frame?.visibility = GONE
            return
        }
        headImage_frame?.visibility = VISIBLE
        ImageUtil.showEffectImg(
            context,
            DataUtil.getShopBean(context, headerId).optString("pic"),
            headImage_frame,
            false
        )
    }

    /**
     * 离开状态的赋值
     */
    override fun leaveStatusData(onlineList : MutableList<String>?) {
        // On an occupied seat the away label shows whenever the uid is not in onlineList. A null
        // list counts as offline, so the label becomes visible.
        if (FormatUtil.isNotEmpty(chatSpeaker?.uid)){
            //座位有人时按在线列表显示离开状态
            val isOnceLine = onlineList?.contains(chatSpeaker?.uid?:"")?: false
            if (isOnceLine){
                mTvFourLeave?.visibility = View.GONE;
            }else{
                mTvFourLeave?.visibility = View.VISIBLE;
            }
        }else{
            //座位无人
            mTvFourLeave?.visibility = View.GONE;
        }
    }

    /**
     * 离开状态隐藏
     */
    override fun leaveStatusGone() {
        mTvFourLeave?.visibility = View.GONE
    }

    /**
     * Returns the speaker last bound by reset, or null.
     */
    override fun getSpeaker() = chatSpeaker


    /**
     * Callbacks that let the owner handle seat requests and mic taps for the seat at the given
     * index.
     */
    interface AucVipSpeakerInterf {

        fun applyUpSeat(index: Int)

        fun micAction(chatSpeaker: ChatSpeaker ?, index: Int)
    }

}
