/*
 * Shows a VIP rules dialog sized to the display's full pixel width and height. Back presses and
 * outside touches are disabled, so the item_cancel view is the only way out. setDataAndEvent shows
 * the dialog, inflates dialog_vip_tip and applies the size before setting the content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class VipRuleDialog extends AlertDialog {

    private Context mContext = null;

    public VipRuleDialog(Context context) {
        super(context);
        init(context);
    }

    public VipRuleDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_vip_tip, null);
        // Registering even a null listener makes the root clickable, so taps on the background are
        // consumed instead of passing through.
        root.setOnClickListener(null);
        View dialog_close = root.findViewById(R.id.item_cancel);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(root);
    }

    /**
     * Copies the display metrics into the window size. It returns early and leaves the default
     * size if the window manager, display, window or attributes are null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        getWindow().setAttributes(params);
    }
}
