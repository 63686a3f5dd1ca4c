/*
 * Shows a full-screen, non-cancelable dialog with three buttons. Cancel only dismisses,
 * item_confirm opens the card purchase screen, and item_confirm2 calls the caller's
 * OnClickEvent.onConfirm before dismissing. setMargin sizes the window to the display before the
 * inflated layout is set as content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;

/**
 * 创建房间弹框
 */

public class TypeCreateRoomNewDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;


    public interface OnClickEvent {
        void onConfirm();
    }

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
     * event is used only when item_confirm2 is tapped, so it must be non-null by then. The dialog
     * is shown first and its content appears when setContentView runs at the end.
     */
    public void setDataAndEvent(OnClickEvent event) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_kb_new, null);
        // A null listener still makes the root clickable, so taps on blank areas of the layout are
        // absorbed.
        view.setOnClickListener(null);

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View confirmView = view.findViewById(R.id.item_confirm);
        View confirmView2 = view.findViewById(R.id.item_confirm2);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardBuyActivity.startActivity(mContext);
                dismiss();
            }
        });

        confirmView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                event.onConfirm();
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Makes the window the full display width and height in pixels. It does nothing if the window
     * manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager == null || manager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        manager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        getWindow().setAttributes(params);
    }
}
