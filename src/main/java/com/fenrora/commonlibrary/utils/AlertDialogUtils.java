/*
 * Builds alerts in a few preset shapes and passes each one through showDialog, which closes the
 * held dialog before creating the next. The single instance keeps the open dialog in mDialog, so a
 * show from any caller replaces whatever another caller opened.
 */
package com.fenrora.commonlibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows one shared alert at a time: a new alert closes the previous one, and dialogDismiss closes
 * whichever is open.
 */
public class AlertDialogUtils {
    private static final AlertDialogUtils INSTANCE = new AlertDialogUtils();
    /**
     * The dialog shown last. It is null after dialogDismiss, or when showDialog skipped showing.
     */
    private AlertDialog mDialog;

    public static AlertDialogUtils getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        // The button only closes the dialog; no result is reported.
        showDialog(new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss()));
    }

    public void show(Context context, String title, String message, String positive, boolean cancelable,
                     DialogInterface.OnClickListener listener) {
        showDialog(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(positive, listener));
    }

    public void show(Context context, String title, String message, String positive, String negative,
                     boolean cancelable, DialogInterface.OnClickListener listener) {
        // The negative button only dismisses; listener is called just for the positive button.
        showDialog(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(positive, listener)
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss()));
    }

    /**
     * The confirm button runs listener; closing it any other way runs cancelListener.
     */
    public void showTimeOut(Context context, String message, DialogInterface.OnClickListener listener,
                            DialogInterface.OnCancelListener cancelListener) {
        showDialog(new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", listener).setOnCancelListener(cancelListener));
    }

    /**
     * A login refused by the server; the button leads to customer service through listener.
     */
    public void showLoginError(Context context, String message, DialogInterface.OnClickListener listener) {
        showDialog(new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("联系客服", listener)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()));
    }

    public void dialogDismiss() {
        // isShowing is checked so that a dialog already closed by its own buttons is not dismissed
        // again.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                // Dismiss can throw when the dialog's window is already gone; the error is dropped
                // so the reference below is still cleared.
                mDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        mDialog = null;
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Closing first keeps at most one alert on screen, even when the new one ends up not
        // shown.
        dialogDismiss();
        Context context = builder.getContext();
        // For a finishing or destroyed activity nothing is created, and mDialog stays null from
        // the dismiss above.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        mDialog = builder.create();
        mDialog.show();
    }
}
