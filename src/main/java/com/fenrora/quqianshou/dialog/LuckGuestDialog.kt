/*
 * Runs the guest-side draw animation for one slot record. newInstance stores the record, and
 * initView looks up the stop position with ActivitysHelper.getLuckResultIndex; 50 ms later it
 * starts LuckView rolling. When LuckView reports onStart, runnable is posted to stop it at that
 * position 2000 ms later. onStop posts delayHide, which closes the dialog after 600 ms. show and
 * onDestroy tell dialogActionListener through onGiftBoxShow(true/false), and onDestroy also
 * removes both pending runnables.
 */
package com.fenrora.quqianshou.dialog

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.socks.library.KLog
import com.fenrora.commonlibrary.bean.AcquirementSlotBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ActivitysHelper
import com.fenrora.quqianshou.util.DialogActionListener
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.widget.LuckView

/**
 * 抽奖中（抽奖嘉宾）
 */
class LuckGuestDialog : BaseDialogFragment() {
    /**
     * Set only through newInstance; when it is null, initView dismisses at once. It is cleared
     * again on dismiss and in onDestroy.
     */
    private var dataBean: AcquirementSlotBean? = null
    private var luckView: LuckView? = null
    /**
     * Stop position returned by ActivitysHelper.getLuckResultIndex; -1 means no result.
     */
    private var index: Int = -1
    /**
     * Posted 2000 ms after LuckView reports onStart, so every roll runs for that long before
     * landing on index.
     */
    private val runnable = Runnable {
        luckView?.setStop(index)
    }
    /**
     * Posted 600 ms after LuckView stops, so the landed result stays visible briefly before the
     * dialog closes.
     */
    private val delayHide = Runnable {
        dismissAllowingStateLoss()
    }

    var dialogActionListener: DialogActionListener? = null

    override fun getDimAmount() = 0.8f

    override fun getGravity() = Gravity.CENTER

    override fun getLayoutRes() = R.layout.dialog_luck_guest_layout

    override fun isCanceledOnTouchOutside() = false

    override fun initView(view: View) {
        if (dataBean == null) {
            dismissAllowingStateLoss()
            return
        }
        luckView = view.findViewById(R.id.luck_view)
        luckView?.setLuckViewListener(object : LuckView.LuckViewListener {
            override fun onStart() {
                // Removing before posting means a repeated onStart reschedules the stop instead of
                // queuing a second one.
                MainThreadExecutor.removeCallbacks(runnable)
                MainThreadExecutor.postDelayed(runnable, 2000L)
            }

            override fun onStop(i: Int) {
                MainThreadExecutor.removeCallbacks(delayHide)
                MainThreadExecutor.postDelayed(delayHide, 600L)
            }
        })
        view.findViewById<View>(R.id.close_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
        val tt_mic_name = view.findViewById<TextView>(R.id.name_tv)
        tt_mic_name.text = dataBean?.nickName
        // Computed before rolling starts so that runnable already has its target when the 2000 ms
        // elapse.
        index = ActivitysHelper.getLuckResultIndex(dataBean?.id)
        // A -1 result closes the dialog before any rolling is scheduled.
        if (index == -1) {
            dismissAllowingStateLoss()
            return
        }
        // Posted on the freshly inflated view, so rolling starts on the main thread 50 ms after
        // initView returns.
        luckView?.postDelayed({
            luckView?.startRolling()
        }, 50L)
    }

    /**
     * Dropping dataBean means this instance, if shown again without newInstance, dismisses itself
     * in initView.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dataBean = null
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing after state is saved would fail the fragment transaction, so the call only logs
        // and returns.
        if (manager.isDestroyed || manager.isStateSaved) {
            Log.e(TAG, "FragmentManager isDestroyed or isStateSaved")
            return
        }
        try {
            // An instance that is still attached is removed first, so super.show can add it again.
            if (isAdded) {
                KLog.e(TAG, "DialogFragment isAdded")
                manager.beginTransaction().remove(this!!).commitAllowingStateLoss()
            }
            super.show(manager, tag)
            // Sends true only if super.show did not throw; the matching false is sent from
            // onDestroy.
            dialogActionListener?.onGiftBoxShow(true)
        } catch (e: Exception) {
        }
    }

    /**
     * Read from dataBean, so it returns null once the dialog has been dismissed or destroyed.
     */
    val luckId: Int?
        get() {
            return dataBean?.id
        }

    override fun onDestroy() {
        dialogActionListener?.onGiftBoxShow(false)
        super.onDestroy()
        dataBean = null
        // Pending stop and hide callbacks are removed so that neither runs against a destroyed
        // dialog.
        MainThreadExecutor.removeCallbacks(runnable)
        MainThreadExecutor.removeCallbacks(delayHide)
    }

    companion object {

        const val TAG = "LuckGuestDialog"

        @JvmStatic
        fun newInstance(dataBean: AcquirementSlotBean): LuckGuestDialog {
            val dialog = LuckGuestDialog()
            dialog.dataBean = dataBean
            return dialog
        }
    }


}
