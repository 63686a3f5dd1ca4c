/*
 * Shows a non-cancellable full-screen dialog that displays an amount and reports one of two
 * choices through OnClickEvent: 1 when the content area is tapped, 0 when the close icon is
 * tapped. In both cases the callback runs first and the dialog then dismisses. The stored Context
 * drives inflation and the window-size lookup in setMargin.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;

public class TypeShareDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public interface OnClickEvent {
        void onConfirm(int choice);
    }

    public TypeShareDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * onClickEvent must be non-null, because both listeners call it without a check.
     */
    public void setDataAndEvent(int money, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_share, null);
        view.setOnClickListener(null);

        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        // The integer amount and unit string go through FormatUtil.formatMoney, and its result is
        // shown as is.
        tv_money.setText(FormatUtil.formatMoney(money, "元", true));

        View layout_content = view.findViewById(R.id.layout_content);
        // A tap anywhere inside layout_content counts as choice 1.
        layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });

        // Closing reports choice 0, so the caller hears about the close too, not only the accepted
        // path.
        View iv_close = (View) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(0);
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * Stretches the window to the display's full pixel size, e.g. 1080 by 1920; if the window
     * manager, display, window or attributes is null, it returns without resizing.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;

        getWindow().setAttributes(params);
    }
}
