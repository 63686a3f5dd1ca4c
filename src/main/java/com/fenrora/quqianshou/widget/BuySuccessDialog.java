/*
 * Shows a full-window purchase-success dialog that only its confirm text can close, because both
 * cancel flags are cleared. setDataAndEvent shows the dialog, inflates dialog_buy_success_view,
 * wires the confirm text to dismiss, and sizes the window before setting the content. The
 * one-argument constructor applies R.style.UserPreferDialogStyle.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class BuySuccessDialog extends AlertDialog {

    private Context mContext;

    public BuySuccessDialog(Context context) {
        this(context, R.style.UserPreferDialogStyle);
    }

    public BuySuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_buy_success_view, null);
        TextView tvConfirm = view.findViewById(R.id.tv_buySuccess_confirm);
        tvConfirm.setOnClickListener(v -> {
            dismiss();
        });
        // A null listener still marks the root clickable, so taps on the background do nothing.
        view.setOnClickListener(null);
        setMargin();
        setContentView(view);
    }

    /**
     * Width and height are set to MATCH_PARENT, so the display metrics read here do not affect the
     * result. Returns unchanged if any lookup is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null)
            return;
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }


}
