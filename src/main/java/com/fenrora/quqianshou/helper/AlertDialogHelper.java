/*
 * Shows one alert dialog at a time from custom layouts: a title-and-content prompt with a callback
 * button, and a bank card summary with a change or renew action. Each show dismisses and replaces
 * the dialog held in mAlertDialog. The button handlers read that field when clicked, not when
 * created. When built with a LifecycleOwner, the helper registers itself; on destroy it drops the
 * dialog reference and unregisters.
 */
package com.fenrora.quqianshou.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenrora.commonlibrary.utils.DetachableClickListener;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.activity.with_draw.MyWithDrawActivity;

public class AlertDialogHelper implements LifecycleObserver {

    private final LifecycleOwner lifecycleOwner;
    private AlertDialog mAlertDialog;
    private DetachableClickListener mDetachableClickListener;
    /**
     * A null owner is accepted, but then no destroy callback ever arrives.
     */
    public AlertDialogHelper(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        addObserver();

    }

    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    public void showCommonDialog(Context context, String title, String content, OnDialogCustomListener listener) {
        // Dismisses any dialog still open from an earlier call, so only one is on screen.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_login_out_view, null);
        ((TextView) view.findViewById(R.id.tv_dialogLoginOut_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialogLoginOut_content)).setText(content);
        // This button only closes the dialog.
        view.findViewById(R.id.tv_dialogLoginOut_know).setOnClickListener((v) -> {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        });
        // This button calls the listener but leaves the dialog open.
        view.findViewById(R.id.tv_dialogLoginOut_fq).setOnClickListener((v) -> {
            if (listener != null) {
                listener.onClick();
            }
        });
         // Assigned before show so that the click handlers above, which read the field at click
         // time, find this dialog.
         mAlertDialog = new AlertDialog.Builder(context).setView(view).create();
        // Outside touches don't close it; back-press cancelling is left at the builder's default.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    public void showBankCardInfo(Context context, String bankName, String cardNo, String unionPayImgUrl, boolean isSign) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bank_info_view, null);

        ((TextView) view.findViewById(R.id.tv_dialogBankInfo_name)).setText(bankName);
        ((TextView) view.findViewById(R.id.tv_dialogBankInfo_cardNo)).setText(cardNo);
        view.findViewById(R.id.tv_dialogBankInfo_know).setOnClickListener((v) -> {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        });
        TextView mTvChange = view.findViewById(R.id.tv_dialogBankInfo_change);
        // isSign picks both the label and the mode passed on: "change" when signed, "contract"
        // otherwise.
        mTvChange.setText(isSign ? "更换银行卡" : "去续约");
        mTvChange.setOnClickListener((v) -> {
            // The bind screen opens only when the context is MyWithDrawActivity. The dialog closes
            // either way.
            if (context instanceof MyWithDrawActivity) {
                ((MyWithDrawActivity) context).startToBindBankCard(isSign ? "change" : "contract");
            }
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog = new AlertDialog.Builder(context).setView(view).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * lifecycleOwner is non-null here, because the helper registers only with a non-null owner.
     * Only the dialog reference is cleared; the dialog itself is not dismissed here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (mDetachableClickListener != null) {
            mDetachableClickListener.clearOnDetach(mAlertDialog);
        }
        mAlertDialog = null;
        this.lifecycleOwner.getLifecycle().removeObserver(this);
    }

    public interface OnDialogCustomListener {
        void onClick();
    }
}
