/*
 * Shows login-error alerts through a single tracked dialog field. Both variants are
 * non-cancelable, so the user must press a button to close them.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class LoginErrUtil {

    private AlertDialog mAlertDialog;

    public void showLoginError(Context mContext,final DialogInterface.OnClickListener listener){
        // Returns early while the previous dialog is still visible, so repeated calls do not stack
        // identical alerts. The message comes from ParseErrorUtil for code 72.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            return;
        }
        mAlertDialog = new AlertDialog.Builder(mContext).setTitle("登录异常").setCancelable(false).setMessage(ParseErrorUtil.parseError(72))
                .setPositiveButton("知道了", listener).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }


    public void showLoginError(Context mContext,String msg,final DialogInterface.OnClickListener listener){
        // Unlike the first overload, this one closes any open dialog first, so the newest message
        // always replaces the old one.
        dismiss();
            mAlertDialog = new AlertDialog.Builder(mContext).setTitle("登录异常").setCancelable(false).setMessage(msg)
                    .setPositiveButton("点击查看", listener).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                             // The "got it" button only closes the dialog. Only the positive
                             // button reaches the caller's listener.
                             if(dialog != null){
                                 dialog.dismiss();
                             }
                        }
                    }).create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
    }

    public  void dismiss(){
        // The null check covers the case where no dialog was ever created. Any exception thrown
        // while closing is discarded.
        try {
            if(mAlertDialog != null){
                mAlertDialog.dismiss();
                mAlertDialog.cancel();
            }
        }catch (Exception e){

        }

    }
}
