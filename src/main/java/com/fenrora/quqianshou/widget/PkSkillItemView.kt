/*
 * Shows one selectable skill or tool row with an icon, a title, a subtitle and a selection marker,
 * all found in one inflated layout. Callers fill the row through setViewData or
 * setViewDataUpGrade. Both set isUpgrade, which setSelectView reads to pick the unselected marker,
 * so one of them should run before selection is toggled on its own.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.loadNormalImage

class PkSkillItemView : ConstraintLayout {

    private var headIv: ImageView? = null

    private var nameTv: TextView? = null

    private var contentTv: TextView? = null

    private var selectIv: ImageView? = null

    /**
     * Set by whichever setViewData variant ran last; it changes only the marker shown when the row
     * is not selected.
     */
    private var isUpgrade: Boolean = false

    /**
     * Mirrors the marker currently shown; only setSelectView writes it.
     */
    var isSelect: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_tools_view, this, true)
        headIv = findViewById(R.id.head_iv)
        nameTv = findViewById(R.id.name_tv)
        contentTv = findViewById(R.id.sub_title_tv)
        selectIv = findViewById(R.id.choose_iv)
    }


    fun setViewDataUpGrade(res: Int, title: String, choose: Boolean, isHasBg: Boolean = false) {
        isUpgrade = true
        // With a background the icon gets 8 dp padding and an oval drawable, but res is not
        // applied here; setHead can supply the image instead.
        if (isHasBg){
            val dp = 8.getDp()
            headIv?.setPadding(dp,dp,dp,dp)
            headIv?.setBackgroundResource(R.drawable.bg_white_10_oval)
        }else{
            headIv?.setImageResource(res)
        }
        // Upgrade rows switch to light text colors, and setViewData leaves the colors as they are.
        nameTv?.setTextColor(Color.WHITE)
        contentTv?.setTextColor(Color.parseColor("#B3FFFFFF"))
        setTitle(title)
        setSelectView(choose)
    }

    fun setViewData(res: Int, title: String, choose: Boolean) {
        isUpgrade = false
        headIv?.setImageResource(res)
        setTitle(title)
        setSelectView(choose)
    }

    fun setTitle(title: String?) {
        nameTv?.text = title
    }

    fun setHead(path: String?) {
        // The path is appended to Config.CND_BG to form the image address.
        headIv?.let { it.loadNormalImage(Config.CND_BG + path) }
    }

    fun updateOwnInfo(info: String?) {
        contentTv?.text = info
    }

    fun setSelectView(choose: Boolean) {
        isSelect = choose
        var res = 0
        // A selected row shows ic_pk_item_select in both modes; only the unselected drawable
        // depends on isUpgrade.
        if (isUpgrade) {
            if (choose) {
                res = R.drawable.ic_pk_item_select
            }else{
                res = R.drawable.ic_pk_item_upgrade_normal
            }
        }else{
            if (choose) {
                res = R.drawable.ic_pk_item_select
            }else{
                res = R.drawable.ic_pk_item_normal
            }
        }
        selectIv?.setImageResource(res)
    }

    companion object {
        const val TAG = "PkSkillItemView"
    }

}
