/*
 * Displays a full-screen, non-cancellable dialog with a static detail layout whose only wired
 * control, item_cancel, dismisses it. setDataAndEvent must be called to show it: it shows the
 * dialog first, then inflates and installs the content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class MarketDetailDialog extends AlertDialog {

    private Context mContext;

    public interface OnClickEvent {
        void onConfirm();
    }

    public MarketDetailDialog(Context context) {
        super(context);
        this.init(context);
    }

    public MarketDetailDialog(Context context, int theme) {
        super(context, theme);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs first because AlertDialog installs its own layout when it is created;
        // calling setContentView afterwards lets the inflated view replace that layout.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_market_detail, null);
        // A null listener still makes the root clickable, so taps on the dialog background are
        // consumed.
        view.setOnClickListener(null);

        View item_cancel = view.findViewById(R.id.item_cancel);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    private void setMargin() {
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Width and height are set to the full display pixel size only when the display, the
        // window and its attributes are all present; otherwise the theme's size stands.
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = outMetrics.widthPixels;
            layoutParams.height = outMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
