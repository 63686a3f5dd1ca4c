/*
 * Shows a compact user badge row: a rank image, a medal image, a gender icon with age on a colored
 * rounded pill, an optional location pill and a VIP alias image. initView inflates the layout into
 * this horizontal LinearLayout and caches the child views, which the public setters then fill from
 * a MainPageResponse or from raw values. setAgeData hides the location pill and setViewData shows
 * it, so whichever runs last decides its visibility. Every cached view is nullable and used
 * through safe calls, so an id absent from the layout just skips that part.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ZYRoundDrawable
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.loadVipAliasImage
import com.fenrora.quqianshou.util.MemoryModel

class LevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "LevelView"
    }

    /**
     * Child views are looked up once in initView and reused by every setter; they stay null until
     * then.
     */
    private var ivGender: ImageView? = null
    private var tvAge: TextView? = null
    private var tvLoc: TextView? = null
    private var llDescLocContainer: LinearLayout? = null
    private var llGenderAndAgeContainer: LinearLayout? = null

    private var headIv: ImageView? = null
    private var itemIconFrame: ImageView? = null
    private var vipAliasIv: ImageView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.level_view_layout, this, true)

        headIv = findViewById(R.id.item_icon)
        itemIconFrame = findViewById(R.id.item_icon_frame)
        llGenderAndAgeContainer =
            findViewById(R.id.ll_popupCouples_dialogDescSexAndAgeContainer)
        ivGender = findViewById(R.id.iv_popupCouples_dialogDescGender)
        tvAge = findViewById(R.id.tv_popupCouples_dialogDescAge)
        llDescLocContainer =
            findViewById(R.id.ll_popupCouples_dialogDescLocContainer)
        tvLoc = findViewById(R.id.tv_popupCouples_dialogDescLoc)
        // The location pill background is set only here, once, unlike the gender pill, which is
        // rebuilt on every bind.
        llDescLocContainer?.background = ZYRoundDrawable.backGroundColor(Color.parseColor("#FCA034"))
            .setAllRoundDp(FormatUtil.dip2Pixel(26f))
            .build()

        vipAliasIv = findViewById(R.id.vip_alias_iv)
    }

    /**
     * Hides the location pill, so this suits places that show only gender and age. A gender of
     * exactly 2 takes the first branch; null gives a null comparison, which is not 0, so null and
     * any other value take the else branch.
     */
    fun setAgeData(gender: Int?, age: String?) {
        llDescLocContainer?.visibility = GONE
        if (gender?.compareTo(2) == 0) {
            ivGender?.setImageResource(R.mipmap.ic_tc_nv)
            llGenderAndAgeContainer?.background = ZYRoundDrawable.backGroundColor(
                Color.parseColor("#FF82D7"))
                    .setAllRoundDp(FormatUtil.dip2Pixel(26f))
                    .build()
        } else {
            ivGender?.setImageResource(R.mipmap.ic_tc_nan)
            llGenderAndAgeContainer?.background = ZYRoundDrawable.backGroundColor(
                Color.parseColor("#30D3F9"))
                    .setAllRoundDp(FormatUtil.dip2Pixel(26f))
                    .build()
        }
        tvAge?.text = age
    }

    fun setVipAliasView(bean: MainPageResponse?) {
        // A null bean or a null or empty alias hides the image instead of leaving a stale one.
        if (FormatUtil.isNotEmpty(bean?.vipAlias)) {
            vipAliasIv?.visibility = VISIBLE
            // The 24dp size is converted to pixels before being handed to the image loader.
            vipAliasIv?.let { it.loadVipAliasImage(bean?.vipAlias, FormatUtil.dip2Pixel(24f)) }
        } else {
            vipAliasIv?.visibility = GONE
        }
    }


    fun setViewData(bean: MainPageResponse?) {

        // With no userRank, neither rank image is touched, so both keep whatever visibility and
        // image an earlier bind gave them.
        bean?.userRank?.apply {

            // The same lookup serves both images; the boolean flag is true here for vipRank and
            // false below for rankMedalId.
            val rankImg: String? =
                MemoryModel.getInstance().getRankImgById(vipRank, true)
            // A missing or empty image URL hides the view rather than loading nothing into it.
            if (null != rankImg && rankImg.getNotEmpty()) {
                headIv?.visibility = VISIBLE
                headIv?.let { it.loadNormalImage(rankImg) }
            } else {
                headIv?.visibility = GONE
            }

            val rankMedalImg: String? =
                MemoryModel.getInstance().getRankImgById(rankMedalId, false)

            if (null != rankMedalImg && rankMedalImg.getNotEmpty()) {
                itemIconFrame?.visibility = VISIBLE
                itemIconFrame?.let { it.loadNormalImage(rankMedalImg) }
            } else {
                itemIconFrame?.visibility = GONE
            }

        }

        // Same gender rule and colors as setAgeData, so changes to one branch should be mirrored
        // in the other.
        if (bean?.gender?.compareTo(2) == 0) {
            ivGender?.setImageResource(R.mipmap.ic_tc_nv)
            llGenderAndAgeContainer?.background = ZYRoundDrawable.backGroundColor(
                Color.parseColor("#FF82D7"))
                .setAllRoundDp(FormatUtil.dip2Pixel(26f))
                .build()
        } else {
            ivGender?.setImageResource(R.mipmap.ic_tc_nan)
            llGenderAndAgeContainer?.background = ZYRoundDrawable.backGroundColor(
                Color.parseColor("#30D3F9"))
                .setAllRoundDp(FormatUtil.dip2Pixel(26f))
                .build()
        }
        tvAge?.text = bean?.age
        // Unlike setAgeData, this shows the location pill and falls back to a fixed placeholder
        // text when the location is null or empty.
        llDescLocContainer?.visibility = VISIBLE
        tvLoc?.text = if (FormatUtil.isEmpty(bean?.location)) "未知" else bean?.location

    }


}
