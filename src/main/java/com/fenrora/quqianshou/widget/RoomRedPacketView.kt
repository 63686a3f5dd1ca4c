/*
 * Shows a room red-packet banner: a container holding the sender's circular avatar, a countdown
 * label and a small packet view that reports taps through OnRedPacketAction. When a packet
 * arrives, onReceiveRedPacket animates mIvRedPacketAnim from the lower middle of the window toward
 * pos and makes the container visible. setViewData and setTimeText then fill in the avatar, the
 * packet style and the countdown. On detach the view cancels its animator set and drops the action
 * listener.
 */
package com.fenrora.quqianshou.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.utils.AnimUtil
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ZYRoundDrawable
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.ImageUtil

class RoomRedPacketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var mIvSendHeadImg: ImageView? = null
    private var mRlRedContainer: View? = null
    /**
     * Public and never assigned in this class; it is the image that onReceiveRedPacket moves,
     * shows and hides.
     */
    var mIvRedPacketAnim: ImageView? = null
    private var mTvRedPacketCountDownTime: TextView? = null
    private var mSmallPacket: SmallRedPacketView? = null
    /**
     * End point of the arrival animation, x at index 0 and y at index 1; init sets it to 0,0 and
     * nothing in this class changes it.
     */
    private val pos: IntArray
    private var animatorSet: AnimatorSet? = null

    interface OnRedPacketAction {
        fun onShowRedPacket()
    }

    var redPacketAction: OnRedPacketAction? = null

    init {
        initView(context)
        pos = intArrayOf(0, 0)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.room_redpacket_show_layout, this, true)
        mRlRedContainer = findViewById(R.id.rl_redPacket_container)
        mSmallPacket = findViewById(R.id.small_smallPacket)
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag)
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime)
        // Gives the countdown label a yellow background with 6dp corners, converted to pixels for
        // the current density.
        mTvRedPacketCountDownTime?.background =
            ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A"))
                .setAllRoundDp(FormatUtil.Dp2Px(context, 6f))
                .build()
        // Only the small packet is registered with this listener, which is why onClick checks just
        // its id.
        mSmallPacket?.setOnClickListener(this)
    }

    /**
     * 设置红包容器是否可见
     */
    fun setMultiViewVisible(visible: Boolean) {
        mRlRedContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The bare value 抢 is shown as 速抢> instead; any other string, null included, is displayed as
     * given, so "12s" shows 12s.
     */
    fun setTimeText(time: String?) {
        if (time == "抢") {
            mTvRedPacketCountDownTime?.text = "速抢>"
        } else {
            mTvRedPacketCountDownTime?.text = time
        }
    }

    fun setViewData(event: OnRedPacketEvent?, isMulti: Boolean) {
        // The avatar is loaded only when an event is given; the packet style below is updated even
        // for null.
        event?.apply {
            ImageUtil.showCircleImage(context, mIvSendHeadImg, avatar, gender)
        }
        updateSmallPacketViewState(isMulti)
    }

    fun updateSmallPacketViewState(isMulti: Boolean) {
        if (isMulti) {
            // Multiple packets use style 1 and a single packet uses style 0; SmallRedPacketView
            // decides what each style draws.
            mSmallPacket?.setImageStyle(1)
        } else {
            mSmallPacket?.setImageStyle(0)
        }
    }

    fun setViewState(visible: Boolean) {
        setMultiViewVisible(visible)
    }

    /**
     * 接收到红包
     */
    fun onReceiveRedPacket(onRedPacketEvent: OnRedPacketEvent) {
        // The x pair is half the window width and pos[0], and the y pair is the window height
        // minus 100 and pos[1]; on a 1080×2340 window that is 540 to 0 and 2240 to 0.
        val translationAndAlphaAnim = AnimUtil.generateTranslationAndAlphaAnim(
            mIvRedPacketAnim,
            (DeviceUtil.getWindowWidth(context) / 2).toFloat(),
            pos[0].toFloat(),
            (DeviceUtil.getWindowHeight(context) - 100).toFloat(),
            pos[1].toFloat()
        )
        // The flying image is visible only while the animation runs: it is shown on start and
        // hidden again on end.
        translationAndAlphaAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                mIvRedPacketAnim?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animator) {
                mIvRedPacketAnim?.visibility = View.GONE
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })
        // The helper's result is handled as nullable; the container below is shown whether or not
        // an animation starts.
        translationAndAlphaAnim?.start()
        mRlRedContainer?.visibility = View.VISIBLE
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.small_smallPacket -> {
                redPacketAction?.onShowRedPacket()
            }
        }
    }

    /**
     * The action is cleared so that the detached view no longer calls back into its owner.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.cancel()
        redPacketAction = null
    }

    companion object {
        const val TAG: String = "RoomRedPacketView"
    }
}
