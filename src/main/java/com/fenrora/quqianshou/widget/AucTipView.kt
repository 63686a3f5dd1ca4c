/*
 * A vertical tip that shows a gift image and how many gifts are still needed. It fades in when
 * shown and hides itself five seconds later. setViewData drives all state: it hides the view on a
 * non-positive count and ignores repeat calls with an unchanged total. It starts the fade and the
 * hide timer only when the view is not already visible. onDetachedFromWindow cancels the pending
 * hide.
 */
package com.fenrora.quqianshou.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.MainThreadExecutor

class AucTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "AucTipView"
    }

    private var normalNumTv:TextView? = null

    private var beautyIv:ImageView?=null

     /**
      * Holds the last totalMont that setViewData accepted. It is not cleared when the view hides,
      * so a later call with the same total returns early and the view stays hidden.
      */
     var currentGiftCnt:Int = 0

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_auc_tip_view, this, true)
        normalNumTv  = findViewById(R.id.left_cnt_tv)
        beautyIv = findViewById(R.id.gift_iv)
    }

    fun setViewData(gift: Gift?, giftCnt: Int, totalMont:Int){
       if (giftCnt <= 0){

           visibility = GONE
           return
       }

        if ( currentGiftCnt == totalMont){
            return
        }

        currentGiftCnt = totalMont

        beautyIv?.let {
            it.loadNormalImage("${Config.CND_GIFT}${gift?.img}")
        }

        normalNumTv?.text = String.format("还差%s个", giftCnt.toString())

        // When the view is already visible, the text and image update but no new fade or hide
        // timer starts, so the first timer still hides it.
        if (visibility == VISIBLE) return

        alpha = 0f
        animate().alpha(1.0f).setDuration(300)
            .setInterpolator(interpolator)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    alpha = 1.0f
                }
            }).start()
        visibility = VISIBLE

        MainThreadExecutor.postDelayed(hideRunnable, 5 * 1000L)

    }

    /**
     * This is initialized after the init block runs, which works because it is first used in
     * setViewData after construction.
     */
    private val interpolator = LinearInterpolator()

    private val hideRunnable = Runnable {
        visibility = GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        MainThreadExecutor.removeCallbacks(hideRunnable)
    }
}
