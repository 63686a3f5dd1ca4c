/*
 * Runs the owner-side draw: the user taps start, and the dialog asks the server for a result and
 * animates LuckView to it. A tap on start sets isStart and sends the
 * "hall.hallHandler.acquirementSlot" socket request with an empty JSON body. The reply is parsed
 * into an AcquirementSlotBean and handled on the main thread: it records luckId, maps the id to
 * index and either dismisses or starts rolling. LuckView's onStart schedules the stop 2000 ms
 * later, and onStop schedules the 600 ms dismissal. onDestroy reports luckId to
 * dialogActionListener.onLuckResult, which is -1 when no result id arrived.
 */
package com.fenrora.quqianshou.dialog

import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.socks.library.KLog
import com.fenrora.commonlibrary.bean.AcquirementSlotBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ActivitysHelper
import com.fenrora.quqianshou.util.DialogActionListener
import com.fenrora.quqianshou.util.getNineDrawable
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.helper.SendSocketRequestHandler
import com.fenrora.quqianshou.widget.LuckView
import org.json.JSONObject

/**
 * 抽奖中
 */
class LuckOwnerDialog : BaseDialogFragment() {
    /**
     * Set by the first start tap and reset only in initView. While it is true, the close button
     * and further start taps show a toast instead of acting.
     */
    private var isStart = false
    private var dataBean: AcquirementSlotBean? = null
    private var luckView: LuckView? = null
    private var index: Int = -1
    /**
     * Result id taken from the server reply; it stays -1 if no reply arrives or the reply has no
     * id.
     */
    var luckId = -1

    private val delayHide = Runnable {
        dismissAllowingStateLoss()
    }

    var dialogActionListener: DialogActionListener? = null

    override fun getDimAmount() = 0.8f

    override fun getGravity() = Gravity.CENTER

    override fun getLayoutRes() = R.layout.dialog_luck_owner_layout

    override fun isCanceledOnTouchOutside() = false

    override fun initView(view: View) {
        if (dataBean == null) {
            dismissAllowingStateLoss()
            return
        }
        // Reset on every view creation so that a recreated view begins with no result and start
        // enabled.
        luckId = -1
        isStart = false
        luckView = view.findViewById(R.id.luck_view)
        luckView?.setLuckViewListener(object : LuckView.LuckViewListener {
            override fun onStart() {
                MainThreadExecutor.removeCallbacks(runnable)
                MainThreadExecutor.postDelayed(runnable, 2000L)
            }

            override fun onStop(i: Int) {
                // Clears any pending forced stop as well, so runnable cannot call setStop after
                // LuckView has already stopped.
                MainThreadExecutor.removeCallbacks(runnable)
                MainThreadExecutor.removeCallbacks(delayHide)
                MainThreadExecutor.postDelayed(delayHide, 600L)
            }
        })
        view.findViewById<View>(R.id.close_iv).setOnClickListener {
            // Once a draw is requested, only delayHide or the no-result path can close the dialog.
            if (isStart) {
                ToastUtil.show("抽奖中")
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        val wishNameTv = view.findViewById<TextView>(R.id.name_tv)
        wishNameTv.background =
            wishNameTv.getNineDrawable(R.drawable.ic_luck_owner_name_bg)
        wishNameTv.text = "请为" + dataBean?.receiverName + "抽取才艺表演"
        val startIv = view.findViewById<View>(R.id.start_iv)
        // Only scales the button to 0.9 while pressed and back to 1 on release or cancel.
        // Returning false leaves the events to the click listener.
        startIv.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startIv.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100L).start()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                startIv.animate().scaleX(1f).scaleY(1f).setDuration(100L).start()
            }
            false
        }
        startIv.setOnClickListener {
            if (isStart) {
                ToastUtil.show("已抽取")
                return@setOnClickListener
            }
            // Set before the request goes out, so a second tap is refused even before the reply
            // arrives.
            isStart = true
            startLuckRequest()
        }
    }

    private fun startLuckRequest() {
        // Socket reply callback; it parses the JSON body where it is called and posts all view and
        // state changes to the main thread.
        val handler: (PomeloMessage.Message) -> Unit = {
            val bean = JsonUtil.fromJson(it.bodyJson.toString(), AcquirementSlotBean::class.java)
            MainThreadExecutor.post {
                // A missing bean or id becomes -1, which onDestroy later reports as no result.
                luckId = bean?.id ?: -1
                index = ActivitysHelper.getLuckResultIndex(bean?.id)
                // No index for the id closes the dialog. Otherwise rolling starts, and the onStart
                // callback schedules the stop.
                if (index == -1) {
                    dismissAllowingStateLoss()
                } else {
                    luckView?.startRolling()
                }
            }
        }
        try {
            val objs = JSONObject()
            KLog.e("SocketHelper", "params:$objs")
            QQSApplication.getClient().request("hall.hallHandler.acquirementSlot", objs.toString(),
                SendSocketRequestHandler(null, handler))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops at index when one is known; otherwise it falls back to position 0.
     */
    private val runnable = Runnable {
        if (index != -1) {
            luckView?.setStop(index)
        } else {
            luckView?.setStop(0)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Same state guard as LuckGuestDialog.show, logged under that class's TAG. Unlike the
        // guest dialog, no onGiftBoxShow notification is sent.
        if (manager.isDestroyed || manager.isStateSaved) {
            Log.e(LuckGuestDialog.TAG, "FragmentManager isDestroyed or isStateSaved")
            return
        }
        try {
            if (isAdded) {
                KLog.e(LuckGuestDialog.TAG, "DialogFragment isAdded")
                manager.beginTransaction().remove(this!!).commitAllowingStateLoss()
            }
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after super.onDestroy on every destroy, so the listener receives -1 when the dialog
        // closed without a result id.
        dialogActionListener?.onLuckResult(luckId)
        MainThreadExecutor.removeCallbacks(runnable)
        MainThreadExecutor.removeCallbacks(delayHide)
    }

    companion object {
        @JvmStatic
        fun newInstance(dataBean: AcquirementSlotBean): LuckOwnerDialog {
            val dialog = LuckOwnerDialog()
            dialog.dataBean = dataBean
            return dialog
        }
    }

}
