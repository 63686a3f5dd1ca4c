/*
 * Seat tile for the single-host KTV room that switches between two stacked containers. One is an
 * empty slot showing its order number; the other is a speaker view with an avatar, a row of top
 * avatars and a wave animation. The wave AnimationSet is built once in initView and reused.
 * bindSpeakerData attaches it to the wave view, while stopWaveAnim cancels it and hides the view.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrora.commonlibrary.utils.AnimUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil
import kotlinx.android.synthetic.main.layout_ktv_single_live_view.view.*

/**
 * @Description KTV主播间 ~ 用户端 - 单人直播间布局
 */
class KtvSingleLiveLayout : ConstraintLayout {

    private lateinit var mWaveAnimation: AnimationSet

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) return
        setBackgroundResource(R.drawable.shape_80000000_border_61ffffff)
        mWaveAnimation = AnimUtil.getWaveAnimation(1.5f, 1.5f)
        LayoutInflater.from(context).inflate(R.layout.layout_ktv_single_live_view, this)
    }

    fun bindEmptyLayout(index: Int = 1) {
        cl_ktvSingleLive_emptyContainer.visibility = View.VISIBLE
        // INVISIBLE rather than GONE, so the hidden container still takes its space in the layout.
        cl_ktvSingleLive_speakerContainer.visibility = View.INVISIBLE

        // With the default index the slot shows "1"; bindEmptyLayout(3) shows "3".
        tv_ktvSingleLive_emptySort.text = index.toString()
    }

    fun bindSpeakerData() {
        cl_ktvSingleLive_emptyContainer.visibility = View.INVISIBLE
        cl_ktvSingleLive_speakerContainer.visibility = View.VISIBLE

        ImageUtil.showCircleImage(context, iv_ktvSingleLive_avatar, "", 1)

        // 测试数据
        val testAvatarList = ArrayList<String>()
        testAvatarList.add("")
        testAvatarList.add("")
        cl_ktvSingleLive_roomTopAvatar.bindData(testAvatarList)

        startWaveAnim()
    }

    // 开始水波纹动画
    private fun startWaveAnim() {
        // The same AnimationSet instance is attached on every bindSpeakerData call; it is not
        // rebuilt.
        view_ktvSingleLive_wave.animation = mWaveAnimation
        view_ktvSingleLive_wave.visibility = View.VISIBLE
    }

    // 清除水波纹动画
    private fun stopWaveAnim() {
        mWaveAnimation.cancel()
        view_ktvSingleLive_wave.visibility = View.INVISIBLE
    }

}
