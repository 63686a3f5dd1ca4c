/*
 * A centered end-of-live popup sized to the full window width and to 100 beyond the window height.
 * onCreate loads the avatar from an empty source and sets the duration, income and ranking texts
 * to fixed strings. Closing it finishes the hosting activity and then dismisses the popup.
 */
package com.fenrora.quqianshou.util.popup

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.ImageUtil

/** 下播弹框 */
class CloseLivePopupView(context: Context,private val mRoomType: Int = 1) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_close_live_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.iv_popupCloseLive_close).setOnClickListener(this)

        ImageUtil.showCircleImage(context, findViewById<ImageView>(R.id.iv_popupCloseLive_avatar), "", 1)

        findViewById<TextView>(R.id.tv_popupCloseLive_time).text = "本场K歌89分钟"

        findViewById<TextView>(R.id.tv_popupCloseLive_inCome).text = "200"

        findViewById<TextView>(R.id.tv_popupCloseLive_exceed).text = "超过了50%的主播"



    }

    override fun getPopupWidth(): Int {
        return DeviceUtil.getWindowWidth(context)
    }

    override fun getPopupHeight(): Int {
        // The height exceeds the window by 100, e.g. 1920 becomes 2020; getMaxHeight returns the
        // same value, so the cap does not shrink it.
        return DeviceUtil.getWindowHeight(context) + 100
    }


    override fun getMaxHeight(): Int {
        return DeviceUtil.getWindowHeight(context) + 100
    }

    override fun getMaxWidth(): Int {
        return DeviceUtil.getWindowWidth(context)
    }

    override fun onLazyClick(v: View) {

        when (v.id) {

            R.id.iv_popupCloseLive_close -> {
                (context as Activity).finish()
                dismiss()
            }
        }
    }
}
