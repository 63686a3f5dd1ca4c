/*
 * Base for world broadcast overlays that attach themselves to the current activity's content
 * frame, play once, and then remove themselves. doAnimator picks a host activity, adds this view
 * with the subclass's height and top margin, and starts either a plain Animator or a PAGView,
 * depending on initAnimatorType. Animation start and end update one of three per-screen-type flags
 * in WorldBroadcastHelper, notify the optional AnimationEndListener, and on normal end ask the
 * helper to show the next broadcast for the same screen type. A delayed callback removes the view
 * if it is still shown 30 s after the animation's duration has elapsed. onDetachedFromWindow
 * clears the flag and stops both animation kinds.
 */
package com.fenrora.quqianshou.module.broadcast

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.MainActivity
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.base.HalfWebActivity
import com.fenrora.quqianshou.base.WebActivity
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.module.activity.RedPacketActivity
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity
import com.fenrora.quqianshou.module.part2.activity.RoomChatActivity
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity
import com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity
import com.fenrora.quqianshou.module.sing.SingRoomActivity
import com.fenrora.quqianshou.util.Config

import org.libpag.PAGView

/**
 * 世界广播 扩展
 */
abstract class WorldBroadcastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WorldBroadcastChain {
    /**
     * The screen types choose which WorldBroadcastHelper flag setAnimationStatus sets, and the
     * animator types choose the branch taken in doAnimator and isPlayingAnim.
     */
    companion object {
        const val full_screen = 1
        const val top_half_screen = 2
        const val bottom_half_screen = 3

        const val normal_animator_type = 0
        const val pag_animator_type = 1
    }

    /**
     * Set to null in onDetachedFromWindow, so a listener hears about at most one detach.
     */
    private var animationEndListener: AnimationEndListener? = null

    fun setAnimationEndListener(animationEndListener: AnimationEndListener) {
        this.animationEndListener = animationEndListener
    }

    interface AnimationEndListener {
        fun onAnimationStart(view: WorldBroadcastView?)
        fun onAnimationEnd(view: WorldBroadcastView?)
    }

    override fun doAnimator() {
        // When an overlay-style activity such as a web, red packet or room chat screen is on top,
        // the one beneath it hosts the broadcast. For example, the activities [MainActivity,
        // WebActivity] give MainActivity; with fewer than two activities the top one is kept, and
        // the type check below then rejects it.
        var context: Activity? = QQSApplication.getTopActivity()
        if (context is WebActivity || context is HalfWebActivity
            || context is RedPacketActivity || context  is RoomChatActivity
        ) {
            if (!QQSApplication.activities.isNullOrEmpty() == true && QQSApplication.activities.size >= 2) {
                context = QQSApplication.activities.get(QQSApplication.activities.size - 2)
            }
        }
        // When no activity is active, nothing is shown.
        if (BaseApplication.ACTIVE_ACTIVITY_COUNT <= 0) {
            return
        }
        if (context != null) {
            // Only these host types show the broadcast; for any other host doAnimator returns
            // without attaching the view or touching any flag.
            if (context is XQArgoRoomAngelActivity
                || context is XQArgoRoomActivity
                || context is AuctionRoomActivity
                || context is AuctionNewRoomActivity
                || context is MainActivity
                || context is SingRoomActivity
                || context is PKChatRoomActivity
            ) {
                if (context.isFinishing || context.isDestroyed) {
                    return
                }
                val contentParent = context.window.decorView.findViewById<FrameLayout>(android.R.id.content)
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    initHeight()
                )
                layoutParams.topMargin = initMarginTop()
                // A view that already has a parent returns here, before any animation starts, so
                // the same view is never added twice; ViewGroup.addView throws for a child that
                // already has a parent.
                if (parent != null) return
                else {
                    contentParent?.addView(this, layoutParams)
                }
                // Holds the animation length and sets when the fallback removal below runs.
                var delay: Long = 0

                if (initAnimatorType() == normal_animator_type) {
                    val animator = initAnimation()
                    delay = animator?.duration ?: 0
                    animator?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            setAnimationStatus(true)
                            animationEndListener?.onAnimationStart(this@WorldBroadcastView)
                        }

                        // A normal end clears the flag, notifies, lets the helper queue the next
                        // broadcast of this screen type, and then detaches the view.
                        override fun onAnimationEnd(animation: Animator) {
                            setAnimationStatus(false)
                            animationEndListener?.onAnimationEnd(this@WorldBroadcastView)
                            WorldBroadcastHelper.tryShowBroadcast(initScreenType())
                            removeAllViews()
                            contentParent?.removeView(this@WorldBroadcastView)
                        }

                        // Cancel only clears the flag and notifies; the view stays attached until
                        // the fallback removal or a detach.
                        override fun onAnimationCancel(animation: Animator) {
                            setAnimationStatus(false)
                            animationEndListener?.onAnimationEnd(this@WorldBroadcastView)
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    animator?.start()
                } else if (initAnimatorType() == pag_animator_type) {
                    val pagView = initPagView()
                    delay = pagView?.duration() ?: 0
                    pagView?.addListener(object : PAGView.PAGViewListener {
                        // The PAG path also starts the event's voice when the animation starts.
                        override fun onAnimationStart(pagView: PAGView?) {
                            setAnimationStatus(true)
                            playEffect(initAnimVoice())
                            animationEndListener?.onAnimationStart(this@WorldBroadcastView)
                        }

                        // Unlike the plain-animator path, the listener is notified here before the
                        // flag is cleared, so it still sees the slot as busy.
                        override fun onAnimationEnd(pagView: PAGView?) {
                            animationEndListener?.onAnimationEnd(this@WorldBroadcastView)
                            setAnimationStatus(false)
                            WorldBroadcastHelper.tryShowBroadcast(initScreenType())
                            removeAllViews()
                            contentParent?.removeView(this@WorldBroadcastView)
                        }

                        override fun onAnimationCancel(pagView: PAGView?) {
                            setAnimationStatus(false)
                            animationEndListener?.onAnimationEnd(this@WorldBroadcastView)
                        }

                        override fun onAnimationRepeat(pagView: PAGView?) {
                        }

                        override fun onAnimationUpdate(pagView: PAGView?) {
                        }
                    })
                    pagView?.play()
                }
                // Fallback removal, posted with this view as the token so that
                // onDetachedFromWindow can cancel it. For example, a 5000 ms animation is removed
                // 35000 ms after start if it is still shown.
                if (isAttachedToWindow && handler != null) {
                    handler.postAtTime({
                        if (isShown) {
                            animationEndListener?.onAnimationEnd(this@WorldBroadcastView)
                            setAnimationStatus(false)
                            removeAllViews()
                            contentParent?.removeView(this@WorldBroadcastView)
                        }
                    }, this, SystemClock.uptimeMillis() + delay + 30000)
                }
            }
        }
    }

    /**
     * 是否正在播放
     */
    override fun isPlayingAnim(): Boolean {
        // Any type other than normal_animator_type checks the PAG view.
        if (initAnimatorType() == WorldBroadcastView.normal_animator_type) {
            val animation = initAnimation()
            if (animation != null && animation.isRunning) {
                return true
            }
        } else {
            val pagView = initPagView()
            if (pagView != null && pagView.isPlaying) {
                return true
            }
        }
        return false

    }

    /**
     * All three conditions must hold; isShown also needs every ancestor to be visible.
     */
    override fun isVisibleToUser(): Boolean {
        return isAttachedToWindow && visibility == VISIBLE && isShown
    }


    /**
     * The voice URL is Config.CND_MUSIC followed by animVoice; an empty voice plays nothing.
     */
    private fun playEffect(animVoice: String?) {
        if (FormatUtil.isNotEmpty(animVoice)) {
            LMediaPlayerManger.getInstance()
                .playMusic(java.lang.String.format("%s%s", Config.CND_MUSIC, animVoice), 5, true)
        }
    }

    /**
     * Subclass hooks that are called again and again; listeners attach to, and detach cancels,
     * whatever initAnimation and initPagView return at each call, so these should keep returning
     * the same objects.
     */
    abstract fun initScreenType(): Int
    abstract fun initHeight(): Int
    abstract fun initPagView(): PAGView?
    abstract fun initAnimVoice(): String?
    abstract fun initAnimation(): Animator?
    abstract fun initAnimatorType(): Int
    abstract fun initMarginTop(): Int

    /**
     * Unknown screen types fall back to the top-half flag; for example, 0 marks top_half_screen as
     * animating.
     */
    private fun setAnimationStatus(isRunning: Boolean) {
        if (initScreenType() == WorldBroadcastView.full_screen) {
            WorldBroadcastHelper.fullScreenAnimating.set(isRunning)
        } else if (initScreenType() == WorldBroadcastView.top_half_screen) {
            WorldBroadcastHelper.topHalfScreenAnimating.set(isRunning)
        } else if (initScreenType() == WorldBroadcastView.bottom_half_screen) {
            WorldBroadcastHelper.bottomHalfScreenAnimating.set(isRunning)
        } else {
            WorldBroadcastHelper.topHalfScreenAnimating.set(isRunning)
        }

    }

    override fun onDetachedFromWindow() {
        // The end is reported even when something else removed the view, and the listener is
        // cleared first, so stop and cancel below cannot report a second end.
        animationEndListener?.onAnimationEnd(this)
        animationEndListener = null
        setAnimationStatus(false)
        if (initAnimation() != null) {
            // Listeners are removed before cancel, so onAnimationCancel does not run for a
            // detached view.
            initAnimation()?.removeAllListeners()
            initAnimation()?.cancel()
        }
        if (initPagView() != null) {
            initPagView()?.stop()
        }
        // Drops the pending fallback removal posted in doAnimator, and nothing else on the
        // window's shared handler.
        handler.removeCallbacksAndMessages(this)
        super.onDetachedFromWindow()
    }
}
