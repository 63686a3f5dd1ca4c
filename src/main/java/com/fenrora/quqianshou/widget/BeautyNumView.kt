/*
 * Shows an account ID in one of two forms: a highlighted row (its own container, text and animated
 * icon) or a plain text field. setViewData chooses the form from a MainPageResponse: a non-empty
 * niceUid gets the highlighted row, and anything else gets the plain uid. Every constructor chains
 * to the three-argument one, which inflates the layout and caches the child views.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class BeautyNumView : LinearLayout {

    companion object {
        const val TAG = "BeautyNumView"
    }
    private var beautyNumLl: LinearLayout? = null
    private var normalNumTv: TextView? = null
    private var beautyNumTv: TextView? = null
    private var beautyIv: ImageView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout, so
     * findViewById can find them here. If an ID is missing from the layout, its field stays null
     * and the safe calls turn that setter into a no-op.
     */
    private fun initView(context: Context?) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.beauty_num_view_layout, this, true)
        beautyNumLl = findViewById(R.id.beauty_num_ll)
        normalNumTv = findViewById(R.id.num_id_tv)
        beautyNumTv = findViewById(R.id.beauty_num_tv)
        beautyIv = findViewById(R.id.beauty_iv)
    }


    /**
     * The value goes to setTextColor, so it must be a color value, not a color resource ID.
     */
    fun setBeautyTextColor(res:Int){
        beautyNumTv?.setTextColor(res)
    }
    /**
     * Unlike setBeautyTextColor, this takes a drawable resource ID.
     */
    fun setBeautyBg(res:Int){
        beautyNumLl?.setBackgroundResource(res)
    }

    /**
     * Shows the highlighted row, hides the plain one and prefixes the value, so "8888" displays as
     * "ID:8888".
     */
    fun setBeautyView(beautyIdString: String?) {
        beautyNumLl?.visibility = VISIBLE
        normalNumTv?.visibility = GONE
        beautyNumTv?.text = String.format("ID:%s", beautyIdString)
        ImageUtil.showGifView(beautyIv, R.drawable.ic_nice_account)
    }

    /**
     * The choice depends only on niceUid. For example, if niceUid is empty and uid is 1024, the
     * plain field shows "ID:1024" and the highlighted row is hidden.
     */
    fun setViewData(mBean: MainPageResponse?) {
        if (FormatUtil.isNotEmpty(mBean?.niceUid)) setBeautyView(
            mBean?.niceUid
        ) else {
            beautyNumLl?.visibility = View.GONE
            normalNumTv?.visibility = View.VISIBLE
            normalNumTv?.text = String.format("ID:%s", mBean?.uid)
        }
    }

}
