/*
 * Shows the center singer spot in one of three states: empty, waiting with the singer's avatar, or
 * singing with a spinning avatar and a pulsing wave. switchStatusByType is the single entry point.
 * It toggles the empty and avatar containers and starts or stops the two animations. The wave set
 * is built once in initView and reused, while each singing call starts a fresh rotation.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.commonlibrary.utils.AnimUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil
import kotlinx.android.synthetic.main.layout_single_song_center_view.view.*

class SingleSongCenterView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    companion object {
        const val TYPE_CENTER_SONG_EMPTY = 0
        const val TYPE_CENTER_SONG_WAIT = 1
        const val TYPE_CENTER_SONG_ING = 2
    }

    // Shared by startWaveAnim and stopWaveAnim. It is assigned only in initView, so it stays unset
    // in edit mode.
    private lateinit var mWaveAnimation: AnimationSet

    private fun initView() {
        if (isInEditMode) return
        LayoutInflater.from(context).inflate(R.layout.layout_single_song_center_view, this)
        mWaveAnimation = AnimUtil.getWaveAnimation(1.05f, 1.05f)
        switchStatusByType(TYPE_CENTER_SONG_EMPTY)
    }

    private fun animRotate() {
        // Posted so that the container has been measured. The pivot is half its size, so a
        // container 120 by 120 pixels spins around (60, 60).
        fl_singleSongCenter_avatarContainer.post {
            val centerX = fl_singleSongCenter_avatarContainer.width
            val centerY = fl_singleSongCenter_avatarContainer.height
            val centerRotate = RotateAnimation(0f, 360f, centerX / 2f, centerY / 2f)
            centerRotate.interpolator = LinearInterpolator()
            // A repeat count of -1 is Animation.INFINITE, so the container keeps spinning at one
            // turn per 3000 ms until cancelled.
            centerRotate.repeatCount = -1
            centerRotate.duration = 3000
            fl_singleSongCenter_avatarContainer.startAnimation(centerRotate)
        }
    }

    fun switchStatusByType(status: Int = TYPE_CENTER_SONG_EMPTY, avatar: String? = "", gender: Int = 1) {
        // A status other than the three constants changes nothing.
        when (status) {
            TYPE_CENTER_SONG_EMPTY -> {
                fl_singleSongCenter_emptyContainer.visibility = VISIBLE
                fl_singleSongCenter_container.visibility = INVISIBLE
                stopWaveAnim()
            }
            TYPE_CENTER_SONG_WAIT -> {
                fl_singleSongCenter_emptyContainer.visibility = INVISIBLE
                fl_singleSongCenter_container.visibility = VISIBLE
                tv_singleSongCenter_wait.visibility = VISIBLE
                // Waiting stops the wave and any rotation left over from singing, but keeps the
                // avatar container visible.
                stopWaveAnim()
                ImageUtil.showCircleImage(context, iv_singleSongCenter_avatar, avatar, gender)
            }
            TYPE_CENTER_SONG_ING -> {
                fl_singleSongCenter_emptyContainer.visibility = INVISIBLE
                fl_singleSongCenter_container.visibility = VISIBLE
                tv_singleSongCenter_wait.visibility = INVISIBLE
                ImageUtil.showCircleImage(context, iv_singleSongCenter_avatar, avatar, gender)
                animRotate()
                startWaveAnim()
            }
        }
    }

    private fun startWaveAnim() {
        // Attaches the shared set to the wave view instead of calling startAnimation on it.
        view_singleSongCenter_wave.animation = mWaveAnimation
        view_singleSongCenter_wave.visibility = View.VISIBLE
    }

    private fun stopWaveAnim() {
        mWaveAnimation.cancel()
        // Also stops the avatar rotation. The check skips the cancel when no rotation was ever
        // started.
        if (fl_singleSongCenter_avatarContainer.animation != null) {
            fl_singleSongCenter_avatarContainer.animation.cancel()
        }
        view_singleSongCenter_wave.visibility = View.INVISIBLE
    }
}
