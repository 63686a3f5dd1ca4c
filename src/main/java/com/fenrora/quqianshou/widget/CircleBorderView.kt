/*
 * Draws a countdown ring that starts full at the 12 o'clock position and shrinks to nothing over
 * 15 seconds. startCountDown animates the sweep angle linearly from its current value to 0 and
 * invalidates on each frame, and onDraw paints the arc with that sweep. onMeasure fits a square
 * drawing rect inside the padding. stopCountDown cancels the animation, leaving the ring at
 * whatever angle it had reached.
 */
package com.fenrora.quqianshou.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.fenrora.commonlibrary.utils.FormatUtil

import kotlin.math.min

/**
 * 倒计时圆圈
 */
class CircleBorderView : View {
    /**
     * A negative sweep draws counterclockwise, and -360 is a full ring. This is never reset to
     * -360, so startCountDown resumes from the angle last reached.
     */
    private var mCurAngle = -360f
    private var mWidth = 0
    private var mHeight = 0
    /**
     * Stroke width in pixels. It is used both on the paint and to inset the drawing rect, so the
     * stroke stays inside the view.
     */
    private var mStrokeWidth = 0f
    private lateinit var mPaint: Paint
    private var mAnimation: ValueAnimator? = null
    private lateinit var mRect: RectF

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRect = RectF()
        // In layout preview the method returns before the paint is configured, so it keeps default
        // settings. The rect is still created because onMeasure and onDraw use it.
        if (isInEditMode) {
            return
        }
        mPaint.color = Color.parseColor(COUNT_DOWN_RING_COLOR)
        mStrokeWidth = FormatUtil.Dp2Px(context, COUNT_DOWN_STROKE_WIDTH.toFloat()).toFloat()
        mPaint.strokeWidth = mStrokeWidth
        mPaint.style = Paint.Style.STROKE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec sizes are used directly, not the measured dimensions.
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        // The rect is a square of side min(width, height) anchored at the top-left, inset by
        // padding and stroke. For example, 100x120 px with no padding and a 6 px stroke gives (6,
        // 6, 94, 94). The indexed assignment is RectF.set(left, top, right, bottom).
        val length = min(mWidth, mHeight)
        mRect[paddingLeft + mStrokeWidth, paddingTop + mStrokeWidth, length - paddingRight - mStrokeWidth] =
            length - paddingBottom - mStrokeWidth
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A start angle of -90 is 12 o'clock, and the negative sweep runs counterclockwise from
        // there.
        canvas?.drawArc(mRect, (-90).toFloat(), mCurAngle, false, mPaint)
    }

    fun startCountDown() {
        // Each frame stores the animated value and calls invalidate, so onDraw repaints with the
        // new sweep.
        mAnimation = ValueAnimator.ofFloat(mCurAngle, 0f)
        mAnimation?.duration = COUNT_DOWN_DURATION
        mAnimation?.addUpdateListener { animation ->
            mCurAngle = animation.animatedValue as Float
            invalidate()
        }
        mAnimation?.interpolator = LinearInterpolator()
        mAnimation?.start()
    }

    fun stopCountDown() {
        mAnimation?.cancel()
        mAnimation = null
    }

    companion object {
        private const val COUNT_DOWN_RING_COLOR = "#FE3B54"//圆环颜色
        private const val COUNT_DOWN_STROKE_WIDTH = 2//圆环宽度（dp）
        /**
         * 15000 ms.
         */
        private const val COUNT_DOWN_DURATION = 1000 * 15L  //动画的时间
    }
}
