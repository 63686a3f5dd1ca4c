/*
 * A centered popup that inflates its own layout and closes itself when its OK text is tapped.
 */
package com.fenrora.quqianshou.util.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.quqianshou.R

/**
 * 申请上麦成功弹框
 */
class ApplySpeakerPopupView(context: Context) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_apply_speaker_view
    }

    override fun onCreate() {
        super.onCreate()

        // The popup is its own listener, so the tap arrives in onLazyClick, which matches on the
        // view id.
        findViewById<TextView>(R.id.tv_popupApplySpeaker_ok).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {

        when(v.id){

            R.id.tv_popupApplySpeaker_ok ->{
                dismiss()
            }
        }
    }

}
