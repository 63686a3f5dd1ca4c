/*
 * A centered exit-room confirmation. Cancel reports false and exit reports true to the optional
 * OnResultCommonListener, then the popup dismisses; with a null listener, both buttons only
 * dismiss.
 */
package com.fenrora.quqianshou.util.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.handler.OnResultCommonListener

/** 退出房间 */
class ExitRoomPopupView(context: Context,private val mOnResultCommonListener: OnResultCommonListener?) : CenterPopupView(context), OnLazyClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_exit_room_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tv_popupExitRoom_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupExitRoom_exit).setOnClickListener(this) //退出房间

    }

    override fun onLazyClick(v: View) {
        when (v.id) {

            R.id.tv_popupExitRoom_cancel -> { //取消
                // onResult fires before dismiss, so the listener runs while the popup is still
                // showing.
                mOnResultCommonListener?.onResult(false)
                dismiss()
            }

            R.id.tv_popupExitRoom_exit -> { //退出房间
                mOnResultCommonListener?.onResult(true)
                dismiss()
            }
        }
    }

}
