/*
 * Shows one world chat message as a banner whose whole area is clickable and reports the message's
 * uid to an OnHeadClickHandler. setData makes the banner visible with the new content and nothing
 * more. setDataWithAnim slides the banner in from the right screen edge over 500 ms. A runnable
 * posted on MainThreadExecutor for 3500 ms later then slides it out to the left over 600 ms and
 * hides it. tempAnimatorIn and tempAnimatorOut keep the current animations, so a new message can
 * cut a slide-out short or restart the hide timer.
 */
package com.fenrora.quqianshou.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.worldMsg.PKWorldHeadTextMsgViewHolder
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.MainThreadExecutor

class PkChatRoomWorldMessageView : ConstraintLayout {

    companion object {
        const val TAG = "PkChatRoomWorldMessageView"
    }

    interface OnHeadClickHandler {
        fun onJumpWordMsgAct(uid: String) {}
    }

    private var onHeadClickHandler: OnHeadClickHandler? = null

    private var roomTextMsgViewHolder: PKWorldHeadTextMsgViewHolder? = null

    private fun initView(context: Context) {
        visibility = View.GONE
        // With attachToRoot set to true, inflate returns this view itself, so the holder and the
        // click listener below cover the whole banner.
        val view = LayoutInflater.from(context).inflate(R.layout.room_pk_chat_world_message_layout, this, true)
        roomTextMsgViewHolder = PKWorldHeadTextMsgViewHolder(view)
        view.setOnClickListener {
            // Reports an empty string when no message has been set or the message's uid is null.
            onHeadClickHandler?.onJumpWordMsgAct(chatMessage?.uid ?: "")
        }
    }

    fun setOnHeadClickHandler(onHeadClickHandler: OnHeadClickHandler) {
        this.onHeadClickHandler = onHeadClickHandler
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Holds the last message shown; the click listener reads its uid.
     */
    private var chatMessage: ChatMessage? = null
    fun setData(chatMessage: ChatMessage) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        roomTextMsgViewHolder?.setData(chatMessage)
        this.chatMessage = chatMessage
    }

    /**
     * This single shared instance lets removeCallbacks find and cancel a slide-out that is still
     * pending.
     */
    private val delayRunnable: Runnable = Runnable { startRemoveAnim() }

    private var tempAnimatorIn: ObjectAnimator? = null

    private var tempAnimatorOut: ObjectAnimator? = null

    fun setDataWithAnim(chatMessage: ChatMessage) {
        roomTextMsgViewHolder?.setData(chatMessage)
        this.chatMessage = chatMessage
        // Listeners are removed before cancel so that its onAnimationCancel does not run. The view
        // is then hidden by hand, so the branch below treats it as hidden and slides the new
        // message in again.
        if (tempAnimatorOut?.isRunning == true) {
            tempAnimatorOut?.removeAllListeners()
            tempAnimatorOut?.cancel()
            tempAnimatorOut = null
            visibility = View.GONE
        }
        // When the banner is already on screen it stays in place, and the hide is pushed back to a
        // full 3500 ms from this message.
        if (visibility == View.VISIBLE) {
            MainThreadExecutor.removeCallbacks(delayRunnable)
            MainThreadExecutor.postDelayed(delayRunnable,3500)
        } else {
            if (visibility != View.VISIBLE) {visibility = View.VISIBLE}
            // The hardware layer is used only while sliding in; both end and cancel set the layer
            // type back to none.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The slide starts one display width to the right, off screen, and ends at the
            // laid-out position.
            val animatorIn = ObjectAnimator.ofFloat(this, "translationX", AbScreenUtils.getDisplayWidth().toFloat(), 0f)
            animatorIn.interpolator = LinearInterpolator()
            animatorIn.duration = 500

            animatorIn.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    setLayerType(View.LAYER_TYPE_NONE, null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    setLayerType(View.LAYER_TYPE_NONE, null)
                }
            })
            tempAnimatorIn = animatorIn
            animatorIn.start()
            // The 3500 ms count starts together with the 500 ms slide-in, so the banner rests for
            // about 3000 ms before it leaves.
            MainThreadExecutor.postDelayed(delayRunnable,3500)
        }
    }

    private fun startRemoveAnim() {
        // Moves left by the banner's own width. translationX stays at -width afterwards, but the
        // view is hidden by then and the next slide-in starts again from the display width.
        val animatorOut = ObjectAnimator.ofFloat(this, "translationX", 0f, -width.toFloat())
        animatorOut.duration = 600
        animatorOut.interpolator = LinearInterpolator()
        animatorOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                visibility = View.GONE
            }
        })
        tempAnimatorOut = animatorOut
        animatorOut.start()
    }

    private fun releaseAni() {
        // end() jumps to the final value and fires onAnimationEnd, which restores the layer type;
        // only the slide-in animator is handled here.
        if (tempAnimatorIn?.isStarted == true) {
            tempAnimatorIn?.end()
            tempAnimatorIn = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseAni()
    }
}
