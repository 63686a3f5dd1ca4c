/*
 * Alert dialog that styles its window each time it starts: full display width, a transparent
 * background, a 0.8 dim and a fixed animation.
 */
package com.fenrora.quqianshou.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.quqianshou.R

class BaseAlertDialog(context: Context) : AlertDialog(context, R.style.UserPreferDialogStyle) {

    //默认样式
    override fun onStart() {
        // Any exception from starting or styling is swallowed, so a failure here leaves the dialog
        // unstyled rather than crashing.
        try {
            super.onStart()
            initDefaultStyle()
        } catch (e: Exception) {
        }
    }

    private fun initDefaultStyle() {
        window?.let { window ->
            window.setWindowAnimations(R.style.ios_alert)
            // Colour 0 is fully transparent, so only the content view's own background shows.
            window.setBackgroundDrawable(ColorDrawable(0))
            // The height comes from getDialogHeight, which is wrap_content unless overridden.
            window.setLayout(AbScreenUtils.getDisplayWidth(), getDialogHeight())
            val lp = window.attributes
            lp.dimAmount = getDimAmount() //设置半透明
            window.attributes = lp
        }
    }

    private fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * dialog高度大小 默认为wrap_content
     */
    open fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
