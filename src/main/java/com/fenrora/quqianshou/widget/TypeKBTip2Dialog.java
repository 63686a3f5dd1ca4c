/*
 * Shows a modal, full-screen prompt that a live session has ended and a card must be bought to go
 * on. setDataAndEvent shows the window, inflates the layout, picks the message, wires the buttons,
 * then sizes the window and installs the layout. Confirm opens CardBuyActivity from the stored
 * context and closes; cancel just closes.
 */
package com.fenrora.quqianshou.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;

public class TypeKBTip2Dialog extends Dialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeKBTip2Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeKBTip2Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(boolean qw) {

        // Neither back nor a touch outside closes it, so the two buttons are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_kb_tip2, null);
        // Passing null still makes the root clickable, so taps on empty space are swallowed
        // instead of doing anything.
        root.setOnClickListener(null);
        TextView iv_tip = root.findViewById(R.id.iv_tip);
        // The flag only chooses between the two fixed message texts; nothing else in the dialog
        // depends on it.
        if (qw){
            iv_tip.setText("开播结束，继续开播需要购买开播卡");
        }else{
            iv_tip.setText("开播体验结束，继续开播需要购买开播卡");
        }

        View item_cancel = root.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View item_confirm = root.findViewById(R.id.item_confirm);
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardBuyActivity.startActivity(mContext);
                dismiss();
            }
        });
        setMargin();
        setContentView(root);

    }

    public interface OnClickEvent {
        void onConfirm(String orderNo, String money, String tipTitle);
    }

    /**
     * Sets the window to the display's full pixel width and height, and skips the resize when the
     * window manager, display, window or its attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = dm.widthPixels;
            wl.height = dm.heightPixels;
            getWindow().setAttributes(wl);
        }
    }
}
