/*
 * Shows a centered confirmation popup from the popup_give_up_sing_view layout with a cancel and a
 * continue button, and wires both of them to this view's onLazyClick.
 */
package com.fenrora.quqianshou.util.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.quqianshou.R

@SuppressLint("ViewConstructor")
class GiveUpSingPopupView(context: Context) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_give_up_sing_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tv_popupGiveUpSing_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupGiveUpSing_continue).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {

        // Matches the clicked id against the two buttons registered in onCreate; either one closes
        // the popup, and any other id is ignored.
        when {
            v.id == R.id.tv_popupGiveUpSing_cancel -> dismiss()

            v.id == R.id.tv_popupGiveUpSing_continue -> dismiss()
        }
    }
}
