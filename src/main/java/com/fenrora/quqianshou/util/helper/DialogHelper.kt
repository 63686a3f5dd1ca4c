/*
 * Extension helpers that show fragments and dialog fragments from an activity, a fragment or the
 * current top activity, logging any exception instead of throwing it. A null fragment makes each
 * call do nothing. The showDialogFragment and showDialogFrag variants skip fragments that are
 * already added and run the transaction at once. showCommonDialog builds a confirm dialog and
 * routes it through showDialogFrag on the top activity.
 */
@file:JvmName("DialogHelper")

package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.socks.library.KLog
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.dialog.CommonCheckDialog
import com.fenrora.quqianshou.response.basicResponse.CommonDialogBean
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.FragmentDialog

fun FragmentActivity?.showNormalFragment(frgmt: Fragment?) {
    if (frgmt == null) {
        return
    }
    try {
        // Wraps the fragment in a FragmentDialog with a fixed height of 521 dp, converted to
        // pixels.
        val dialog = FragmentDialog.Builder().setHeight(FormatUtil.dip2Pixel(521f)).build()
        dialog.showFragmentStateLoss(this?.supportFragmentManager, frgmt)
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }
}


fun FragmentActivity?.showDialogFragment(frgmt: DialogFragment?) {
    if (frgmt == null) {
        return
    }
    try {
        val transaction = this?.supportFragmentManager?.beginTransaction()
        // The isAdded check stops the same dialog instance from being added twice.
        if (transaction != null && !frgmt.isAdded) {
            frgmt.show(transaction, "showDialogFragment")

            // Running pending transactions immediately makes isAdded true before this returns, so
            // a quick second call is skipped.
            this?.supportFragmentManager?.executePendingTransactions()
        }
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }
}

fun Activity?.showDialogFrag(frgmt: DialogFragment?) {
    if (frgmt == null) {
        return
    }
    try {
        // An Activity that is not a FragmentActivity gets no dialog and no log entry.
        if (this is FragmentActivity) {
            val transaction = this.supportFragmentManager.beginTransaction()
            if (!frgmt.isAdded) {
                frgmt.show(transaction, "showDialogFrag")
                this.supportFragmentManager.executePendingTransactions()
            }
        }
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }
}

fun Activity?.showQuickFrgmtStateLossDlg(frgmt: DialogFragment?) {
    try {
        if (frgmt != null && this != null && this is FragmentActivity) {
            // Uses the dialog's simple class name as its fragment tag.
            frgmt.show(supportFragmentManager, frgmt.javaClass.simpleName)
        }
    } catch (e: Exception) {
        KLog.e(e.message)
    }
}

fun Fragment?.showDialogFragment(frgmt: DialogFragment?) {
    if (frgmt == null) {
        return
    }
    try {
        // Uses the child fragment manager, so the dialog belongs to the receiving fragment.
        val transaction = this?.childFragmentManager?.beginTransaction()
        if (transaction != null && !frgmt.isAdded) {
            frgmt.show(transaction, "dialogQuick")

            this?.childFragmentManager?.executePendingTransactions()
        }
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }
}


/**
 * Shows a confirm dialog with a fixed title; the callback fires only on confirm, with true, and
 * cancelling never calls it.
 */
fun showCommonDialog(msg: String, callBack: CallBack<Boolean>?) {
    val dialog = CommonCheckDialog.newInstance(
        CommonDialogBean("温馨提示", msg, "取消", "确定", true),
        object : CommonCheckDialog.ConfirmListener {
            override fun confirm() {
                callBack?.onCall(true)
            }
        })
    // If there is no top activity, nothing is shown.
    QQSApplication.getTopActivity()?.showDialogFrag(dialog)
}

/**
 * Same as the other overload, but with a caller-supplied title.
 */
fun showCommonDialog(title: String, msg: String, callBack: CallBack<Boolean>?) {
    val dialog = CommonCheckDialog.newInstance(
        CommonDialogBean(title, msg, "取消", "确定", true),
        object : CommonCheckDialog.ConfirmListener {
            override fun confirm() {
                callBack?.onCall(true)
            }
        })
    QQSApplication.getTopActivity()?.showDialogFrag(dialog)
}
