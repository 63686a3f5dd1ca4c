/*
 * Shows a voice-message bubble in a chat list and drives its play animation and countdown text
 * through the MessageAudioControl returned by getInstance. Tapping the bubble downloads the audio,
 * then asks the control to play it after a delay with this holder's listener. Each listener
 * callback first checks the voice URL stored in the left duration text's tag, because a recycled
 * holder may now show another message. On every bind, setContentData shows the left or right views
 * by direction, then controlPlaying either reattaches the listener when this message is playing,
 * or resets the time and stops the animation.
 */
package com.fenrora.quqianshou.adapter.worldMsg

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.fenrora.commonlibrary.utils.TimeUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.audio.AudioHelper
import com.fenrora.quqianshou.util.audio.BaseAudioControl
import com.fenrora.quqianshou.util.audio.MessageAudioControl
import com.fenrora.quqianshou.util.audio.Playable
import com.fenrora.quqianshou.util.helper.EventUtil

class MsgAudioViewHolder(
    view: View,
    adapter: MsgAdapter?
) : MsgBaseViewHolder(view, adapter) {

    private var containerView: LinearLayout? = null
    private var animationView: ImageView? = null
    private var animationRightView: ImageView? = null
    private var leftDurationText: TextView? = null
    private var rightDurationText: TextView? = null
    private var audioControl: MessageAudioControl? = null
    /**
     * Set before a download starts and cleared in both the success and failure callbacks, so taps
     * during a download are ignored.
     */
    private var isDownloading = false

    /**
     * Returns false because initContentView installs its own click listener on the content view.
     */
    override fun enableSetContentClick(): Boolean = false

    override fun initContentView(contentView: View?) {
        containerView = contentView?.findViewById(R.id.message_item_audio_container)
        animationView = contentView?.findViewById(R.id.animationView)
        animationRightView = contentView?.findViewById(R.id.animation_right_view)
        leftDurationText = contentView?.findViewById(R.id.left_duration_text)
        rightDurationText = contentView?.findViewById(R.id.right_duration_text)

        audioControl = MessageAudioControl.getInstance()
        // Taps are dropped if EventUtil.isFastClick reports another tap under the "msg_audio" key
        // within 1000 ms, or while a download is in progress.
        contentView?.setOnClickListener {
            if (EventUtil.isFastClick("msg_audio", 1000L)) {
                return@setOnClickListener
            }
            if (isDownloading) {
                return@setOnClickListener
            }
            playAudio()
        }
    }

    override fun getContentResId(): Int =
        R.layout.list_item_chat_message_voice_world

    override fun setContentData(bean: ChatMessage) {
        if (isReceivedMessage()) {//左边
            leftDurationText?.visibility = View.VISIBLE
            rightDurationText?.visibility = View.GONE
            animationView?.visibility = View.VISIBLE
            animationRightView?.visibility = View.GONE
            // playAudio's play and stop only act when the image view's drawable is a WebpDrawable,
            // so they depend on the animation loaded here.
            ImageUtil.showWebPAnim(containerView?.context,R.drawable.ic_audio_play_anim,animationView)
        } else {//右边
            leftDurationText?.visibility = View.GONE
            rightDurationText?.visibility = View.VISIBLE
            animationView?.visibility = View.GONE
            animationRightView?.visibility = View.VISIBLE
            ImageUtil.showWebPAnim(containerView?.context,R.drawable.ic_audio_play_anim,animationRightView)
        }
        layoutByDirection()
        controlPlaying()
    }

    /**
     * 左右布局相应的处理
     */
    private fun layoutByDirection() {
        if (isReceivedMessage()) {//左边
            containerView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // When isHalf is set, received bubbles use the half background with dark text; sent
            // bubbles always use one background.
            containerView?.setBackgroundResource(if (isHalf) R.drawable.ic_room_chat_half_left else  R.drawable.ic_room_chat_bg_left)
            leftDurationText?.setTextColor(if (isHalf) Color.parseColor("#1A1B1C") else  Color.WHITE)
        } else {//右边
            containerView?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            containerView?.setBackgroundResource(R.drawable.ic_room_chat_bg_right)
        }
    }

    /**
     * Returns 0 for both sides; the bubble background is set in layoutByDirection instead.
     */
    override fun leftBackground(): Int {
        return 0
    }

    override fun rightBackground(): Int {
        return 0
    }

    private fun controlPlaying() {
        // The tag must hold the bound message's URL before the listener is attached, since
        // isTheSame compares callbacks against it; it is set on the left text even for sent
        // messages.
        leftDurationText?.tag = chatMessage?.voiceUrl
        if (isMessagePlaying(audioControl, chatMessage)) {
            audioControl?.changeAudioControlListener(onPlayListener)
            play()
        } else {
            // Detaches the listener only if it is this holder's own, so a listener that belongs to
            // another holder stays attached.
            if (audioControl?.audioControlListener != null && audioControl?.audioControlListener == onPlayListener) {
                audioControl?.changeAudioControlListener(null)
            }
            // voiceTime is taken as seconds and scaled to milliseconds, so 5 becomes 5000; a null
            // voiceTime gives 0.
            updateTime((chatMessage?.voiceTime ?: 0) * 1000)
            stop()
        }
    }

    private fun isMessagePlaying(audioControl: MessageAudioControl?, message: ChatMessage?): Boolean {
        return audioControl?.playingAudio?.isTheSame(message) == true
    }

    private val onPlayListener = object : BaseAudioControl.AudioControlListener {
        override fun updatePlayingProgress(playable: Playable, curPosition: Long) {
            //说明这个播放列表中的播放队列已经切换，此时取消本次监听
            if (!isTheSame(chatMessage?.voiceUrl)) {
                return
            }
            // Positions past the duration are ignored; otherwise the remaining time is shown, e.g.
            // duration 8000 and position 3000 give updateTime(5000).
            if (curPosition > playable.duration) {
                return
            }
            MainThreadExecutor.post { updateTime(playable.duration - curPosition) }
        }

        override fun onAudioControllerReady(playable: Playable) {
            //说明这个播放列表中的播放队列已经切换，此时取消本次监听
            if (!isTheSame(chatMessage?.voiceUrl)) {
                return
            }
            play()
        }

        override fun onEndPlay(playable: Playable) {
            //说明这个播放列表中的播放队列已经切换，此时取消本次监听
            if (!isTheSame(chatMessage?.voiceUrl)) {
                return
            }
            // On end, the text goes back to the full duration and the animation is stopped and
            // dimmed.
            MainThreadExecutor.post {
                updateTime(playable.duration)
                stop()
            }
        }
    }

    private fun isTheSame(uuid: String?): Boolean {
        val tagUUID = leftDurationText?.tag?.toString()
        // A null or empty URL never matches, so callbacks for such messages are ignored.
        return !TextUtils.isEmpty(uuid) && uuid == tagUUID
    }

    private fun playAudio() {
        isDownloading = true
        AudioHelper.downloadAudio(chatMessage?.voiceUrl, {
            isDownloading = false
            // If there is no control, the download result is dropped after the flag is cleared.
            val control = audioControl ?: return@downloadAudio
            initPlayAnim()
            // Passes onPlayListener so later progress, ready and end callbacks reach this holder.
            control.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY.toLong(), chatMessage, onPlayListener)
        }, { isDownloading = false })
    }

    private fun initPlayAnim() {
        if (isReceivedMessage()) {
            animationView?.alpha = 1f
        } else {
            animationRightView?.alpha = 1f
        }
    }

    private fun endPlayAnim() {
        if (isReceivedMessage()) {
            // 0.7 alpha marks the idle state, and initPlayAnim restores 1 when playback starts.
            animationView?.alpha = 0.7f
        } else {
            animationRightView?.alpha = 0.7f
        }
    }

    private fun play() {
        val drawable = (if (isReceivedMessage()) animationView?.drawable else animationRightView?.drawable) ?: return
        if (drawable is WebpDrawable) {
            drawable.start()
        }
    }

    private fun stop() {
        val drawable = (if (isReceivedMessage()) animationView?.drawable else animationRightView?.drawable) ?: return
        if (drawable is WebpDrawable) {
            // endPlayAnim runs only when the drawable is a WebpDrawable, so other drawables keep
            // their alpha.
            drawable.stop()
            endPlayAnim()
        }
    }

    private fun updateTime(milliseconds: Long) {
        val s = TimeUtils.getSecondsByMilliseconds(milliseconds)
        val durationText = if (isReceivedMessage()) leftDurationText else rightDurationText
        // A negative second count clears the text instead of showing a value.
        if (s >= 0) {
            durationText?.text = "$s\""
        } else {
            durationText?.text = ""
        }
    }

    companion object {
        /**
         * 点击语音泡泡时延迟播放的毫秒数
         */
        const val CLICK_TO_PLAY_AUDIO_DELAY: Int = 500
    }
}
