/*
 * Shows a carousel of room activity banners next to a separate image button, and opens a screen or
 * web page when a banner is tapped. updateActViewData fills the banner and sets the tap listener.
 * It also stores the room type, which getZipUrl later adds to every web URL a banner opens. The
 * host shows the image and sets its click handler through setWbViewState, setClickListener and
 * setChestViewState, and setChestViewState also hides the banner.
 */
package com.fenrora.quqianshou.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.fenrora.commonlibrary.bean.BannerRoomActive
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.active.SaluteActivity
import com.fenrora.quqianshou.base.HalfWebActivity
import com.fenrora.quqianshou.base.WebActivity
import com.fenrora.quqianshou.module.activity.YuanDanActivity
import com.fenrora.quqianshou.module.common.Active101Activity
import com.fenrora.quqianshou.module.part2.activity.PlayPumpkinActivity
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.zipParams
import org.greenrobot.eventbus.EventBus

/**
 * Description: 活动
 */
class RoomActiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "RoomActiveView"
    }

    /**
     * Filled from banner_active by initView. It stays null in edit mode because initView returns
     * before inflating, so every use is null-safe.
     */
    var mBannerActive: Banner<BannerRoomActive, BannerImageAdapter<BannerRoomActive>>? = null
    /**
     * Filled from image_wb. Only the host drives its visibility and clicks, through
     * setWbViewState, setClickListener and setChestViewState.
     */
    var imageWb: ImageView? = null

    /**
     * Room type from the latest updateActViewData call; getZipUrl reads it when a banner is
     * clicked, not when the listener is created.
     */
    private var roomType: String? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {

        // In layout preview nothing is inflated, so both view fields stay null and later calls do
        // nothing.
        if (isInEditMode) {
            return
        }

        LayoutInflater.from(context).inflate(
            R.layout.room_active_view_layout, this, true
        )
        mBannerActive = findViewById(R.id.banner_active)
        imageWb = findViewById(R.id.image_wb)
    }

    /**
     * Only the image gets this listener; banner taps are handled by the listener set in
     * updateActViewData.
     */
    fun setClickListener(clickListener: View.OnClickListener) {
        imageWb?.setOnClickListener(clickListener)
    }

    fun setWbViewState(visible: Boolean) {
        imageWb?.visibility = if (visible) VISIBLE else GONE
    }

    @SuppressLint("CheckResult")
    fun updateActViewData(acList: ArrayList<BannerRoomActive>?, roomType: String) {
        this.roomType = roomType
        // A null or empty list hides the banner with INVISIBLE, which keeps its layout space,
        // unlike the GONE used for the image.
        if (acList != null && acList.size > 0) {
            mBannerActive?.visibility = VISIBLE
            mBannerActive?.setAdapter(object : BannerImageAdapter<BannerRoomActive>(acList) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: BannerRoomActive?,
                    position: Int,
                    size: Int
                ) {
                    // Icons ending in ".webp" are handed as they are to the looping WebP loader;
                    // any other icon gets Config.CND_QQS_BG put in front before loading.
                    if (data?.icon != null && data.icon!!.endsWith(".webp")) {
                        ImageUtil.showWebPAnimForever(data.icon, holder?.imageView)
                    } else {
                        ImageUtil.showImg(
                            this@RoomActiveView.context,
                            Config.CND_QQS_BG + data?.icon,
                            holder?.imageView,
                            false
                        )
                    }
                }
            })?.setIndicator(CircleIndicator(context))
                ?.addBannerLifecycleObserver(context as LifecycleOwner?)
        } else {
            mBannerActive?.visibility = INVISIBLE
        }
        // The listener is set again on every call, even when the list is empty and the banner is
        // hidden.
        mBannerActive?.setOnBannerListener { data, _ ->
            if (data == null) {
                return@setOnBannerListener
            }
            // Named types go to fixed screens and mostly ignore jumpType; all other types are
            // routed by jumpType in the else branch.
            when (data.type) {
                "felling" -> {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_JUMP_UNITY))
                }

                //双旦活动
                "newYear" -> {
                    // For newYear, jumpType 3 with a URL opens the full web page; any other case
                    // opens YuanDanActivity with 106.
                    if (data.jumpType == 3 && FormatUtil.isNotEmpty(data.jumpUrl)) {
                        WebActivity.startActivity(context, getZipUrl(data.jumpUrl!!), "4")
                    } else {
                        YuanDanActivity.start(context, 106)
                    }
                }
                "salute" -> {
                    SaluteActivity.start(context, 101)
                }
                "slot", "eggNewYear" -> {
                        // slot and eggNewYear open the half web page only for jumpType 4 with a
                        // URL; otherwise the tap does nothing.
                        if (data.jumpType == 4 && FormatUtil.isNotEmpty(data.jumpUrl)) {
                            HalfWebActivity.startActivity(context, getZipUrl(data.jumpUrl!!), "4", data.jumpType)
                        }
                }
                "national" -> {
                    Active101Activity.startActivity(context)
                }
                "pumpkin" -> {
                    PlayPumpkinActivity.start(context)
                }
                "qixiInvite" -> {
                    InviteFriendActivity.startAction(context, 1)
                }
                else -> {
                    // jumpType 1 opens the full web page and 2 the half page with "4". Type 5, or
                    // any other value with a URL, opens the half page with "5" and the banner
                    // type. For example, jumpType 7 with a URL opens the half page with "5".
                    // Without a URL the tap does nothing.
                    if (data.jumpType == 1 && FormatUtil.isNotEmpty(data.jumpUrl)) {
                        WebActivity.startActivity(context, getZipUrl(data.jumpUrl!!), "4")
                    } else if (data.jumpType == 2 && FormatUtil.isNotEmpty(data.jumpUrl)) {
                        HalfWebActivity.startActivity(context, getZipUrl(data.jumpUrl!!), "4")
                    } else if (data.jumpType == 5 && FormatUtil.isNotEmpty(data.jumpUrl)) {
                        HalfWebActivity.startActivity(context, getZipUrl(data.jumpUrl!!), "5", data.type)
                    } else if (FormatUtil.isNotEmpty(data.jumpUrl)) {
                        HalfWebActivity.startActivity(context, getZipUrl(data.jumpUrl!!), "5", data.type)
                    }
                }
            }
        }

    }

    /**
     * Adds the stored roomType as a single parameter; when zipParams returns null the plain URL is
     * used.
     */
    private fun getZipUrl(url: String): String {
        val params: MutableMap<String, String?> = HashMap(1)
        params["roomType"] = roomType
        return zipParams(url, params) ?: url
    }

    /**
     * Shows the image and hides the banner with INVISIBLE, so the banner keeps its space.
     */
    fun setChestViewState() {
        imageWb?.visibility = VISIBLE
        mBannerActive?.visibility = INVISIBLE
    }
}
