/*
 * Shows two actions besides cancel: item_confirm opens CardBuyActivity and item_confirm2 calls the
 * caller's OnClickEvent.onConfirm, and both then close the dialog. setDataAndEvent shows the
 * dialog, inflates the layout and wires these buttons. It then stretches the window to the display
 * before setting the content.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part4.activity.CardBuyActivity;

public class TypeCreateRoomNewDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeCreateRoomNewDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeCreateRoomNewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * onClickEvent is used only when item_confirm2 is tapped, so it must be non-null by then. Back
     * and outside taps cannot dismiss the dialog.
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_kb_new, null);
        view.setOnClickListener(null);

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final View item_confirm = view.findViewById(R.id.item_confirm);
        final View item_confirm2= view.findViewById(R.id.item_confirm2);

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardBuyActivity.startActivity(mContext);
                dismiss();
            }
        });
        item_confirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();
        // Set after show() so the inflated view replaces the layout that AlertDialog installs in
        // onCreate.
        setContentView(view);
    }

    /**
     * Uses the full display pixels for width and height; it returns without change if the window
     * manager, display, window or attributes are null.
     */
    private void setMargin() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
