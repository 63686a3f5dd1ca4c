/*
 * A RelativeLayout that keeps its measured width and height between optional minimum and maximum
 * sizes. The four limits come from layout attributes in init or from the setters, and every change
 * requests a relayout and a redraw. onMeasure first narrows the parent's specs to the maximums and
 * measures once. It then checks the measured size, and if it fell short of a minimum on an axis
 * whose spec is not EXACTLY, it measures again with an EXACTLY spec at that minimum. A limit of 0
 * turns that limit off.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.fenrora.quqianshou.R

/**
 * 自适应 RelativeLayout
 */
@Deprecated("弃用")
class AdaptiveRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 最小宽度
     */
    var minWidth = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    /**
     * 最大宽度
     */
    var maxWidth = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    /**
     * 最小高度
     */
    var minHeight = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    /**
     * 最大高度
     */
    var maxHeight = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    init {
        // An attribute that is not set yields 0, which leaves that limit off. Values are read by
        // styleable index and the float pixels are cut to Int. Each assignment also runs its
        // setter's relayout request.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.AdaptiveRelativeLayout)
        minWidth = attributes.getDimension(3, 0F).toInt()
        maxWidth = attributes.getDimension(1, 0F).toInt()
        minHeight = attributes.getDimension(2, 0F).toInt()
        maxHeight = attributes.getDimension(0, 0F).toInt()
        attributes.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: the parent passes AT_MOST 800 and maxWidth is 500, so the width spec becomes
        // AT_MOST 500.
        val maxMeasureSpec = getMaxMeasureSpec(widthMeasureSpec, maxWidth)
        val maxMeasureSpec1 = getMaxMeasureSpec(heightMeasureSpec, maxHeight)
        super.onMeasure(maxMeasureSpec, maxMeasureSpec1)

        // This must run after the first super.onMeasure, because the min helpers compare against
        // the measuredWidth and measuredHeight from that pass.
        val minWidthSpec = getMinWidthMeasureSpec(maxMeasureSpec)
        val minHeightSpec = getMinHeightMeasureSpec(maxMeasureSpec1)

        // The second pass runs only when a spec changed. For example, a measured width of 200 with
        // minWidth 300 under AT_MOST 500 gives EXACTLY 300, and the layout is measured again.
        if (maxMeasureSpec != minWidthSpec || maxMeasureSpec1 != minHeightSpec) {
            super.onMeasure(minWidthSpec, minHeightSpec)
        }
    }

    /**
     * 该方法根据传入的 spec 属性值以及 maxSize 尺寸，计算宽/高的正确MeasureSpec
     *
     * @param measureSpec spec
     * @param maxSize  max size
     * @return the properly MeasureSpec
     */
    private fun getMaxMeasureSpec(measureSpec: Int, maxSize: Int): Int {
        var spec = measureSpec
        //如果最大尺寸不为0，并且由最大尺寸确定的尺寸比默认的计算得到的尺寸小，则用最大尺寸设置 spec
        if (maxSize > 0 && View.MeasureSpec.getSize(measureSpec) > maxSize) {
            // AT_MOST stays AT_MOST, while EXACTLY and UNSPECIFIED both become EXACTLY at maxSize.
            // For example, EXACTLY 600 with a max of 400 gives EXACTLY 400.
            spec = if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.AT_MOST) {
                MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.AT_MOST)
            } else {
                MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY)
            }
        }
        return spec
    }

    /**
     * 该方法根据传入的 spec 属性值以及最小宽度，计算宽的正确MeasureSpec
     *
     * @param widthMeasureSpec spec
     * @return the properly MeasureSpec
     */
    private fun getMinWidthMeasureSpec(widthMeasureSpec: Int): Int {
        var spec = widthMeasureSpec
        //只有宽度属性为非 MeasureSpec.EXACTLY 且测量得到的宽度比最小宽度小时，才用最小宽度来计算出新的 spec
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && measuredWidth < minWidth) {
            spec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
        }
        return spec
    }

    /**
     * 该方法根据传入的 spec 属性值以及最小高度，计算高的正确MeasureSpec
     *
     * @param heightMeasureSpec spec
     * @return the properly MeasureSpec
     */
    private fun getMinHeightMeasureSpec(heightMeasureSpec: Int): Int {
        var spec = heightMeasureSpec
        //只有高度属性为非 MeasureSpec.EXACTLY 且测量得到的高度比最小高度小时，才用最小高度来计算出新的 spec
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && measuredHeight < minHeight) {
            spec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
        }
        return spec
    }

    /**
     * 请求重新布局并让当前视图无效
     */
    private fun requestLayoutAndInvalidate() {
        // Called by every limit setter, so a new limit takes effect on the next layout pass.
        requestLayout()
        invalidate()
    }

}
