/*
 * A vertical, horizontally centered settings item made of an icon and a title. Both are read from
 * the XML attributes item_icon and item_title when the view is constructed. The icon and title can
 * also be replaced at runtime through setImageDrawable and the title property.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrora.quqianshou.R

/**
 * 公用设置视图
 */
class CommonSettingItemView : LinearLayout {
    companion object {
        const val TAG = "CommonSettingItemView"
    }

    private var headIv: ImageView? = null
    private var titleTv: TextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * Attributes are resolved against defStyleAttr with no default style resource, and the
     * TypedArray is recycled once both values are read. With a null context, nothing is read.
     */
    private fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.song_common_item_view, this, true)
        headIv = findViewById(R.id.icon_iv)
        titleTv = findViewById(R.id.title_tv)
        val typedArray = context?.obtainStyledAttributes(
            attrs,
            R.styleable.CommonSettingItemView,
            defStyleAttr,
            0
        )
        typedArray?.run {
            val title = getString(R.styleable.CommonSettingItemView_item_title)
            // TypedArray returns null for an attribute that is not set, which leaves the icon
            // cleared and the title empty.
            val icon = getDrawable(R.styleable.CommonSettingItemView_item_icon)
            headIv?.setImageDrawable(icon);
            titleTv?.text = title
        }
        typedArray?.recycle()
    }

    /**
     * 设置icon
     */
    fun setImageDrawable(drawableId: Int) {
        headIv?.setImageResource(drawableId)
    }

    /**
     * 设置title
     */
    var title: String? = null
        set(content) {
            field = content
            titleTv?.text = content
        }
}
