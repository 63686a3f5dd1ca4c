/*
 * Shows a non-cancellable full-screen confirmation dialog built from R.layout.dialog_rz2. Its
 * cancel item only closes the dialog, and its confirm item calls the caller's OnClickEvent and
 * then closes it. setDataAndEvent does everything in one pass: it shows the dialog, inflates the
 * layout, fills tag2 with partly coloured HTML, wires both items, stretches the window in
 * setMargin and then installs the view. The constructors only store the Context, which later
 * drives inflation and the window-manager lookup.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrora.hongniang.R;

public class TypeRZ2Dialog extends AlertDialog {

    private static final String TAG = "TypeRZDialog";
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public interface OnClickEvent {
        void onConfirm();
    }

    public TypeRZ2Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeRZ2Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * onClickEvent must be non-null, because the confirm listener calls it without a check; each
     * call inflates and installs a fresh view.
     */
    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog is already showing when its window is resized and its content set, so the
        // inflated view replaces the layout AlertDialog installs when it first shows.
        show();

        // Inflating with a null parent drops the layout params declared on the layout's root
        // element.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz2, null);
        // Even a null listener marks the root clickable, so taps on its blank areas are consumed
        // by the root.
        view.setOnClickListener(null);

        TextView tag2 = (TextView) view.findViewById(R.id.tag2);
        // The font tag colours only the middle clause #FF5E87; the rest keeps the TextView's own
        // colour.
        tag2.setText(Html.fromHtml("提现必需通过本人微信发送现金红包，<font color='#FF5E87'>请务必绑定本人微信号码，</font>验证信息和微信号码不会被任何人包括平台获取和看到，感谢您的理解和支持"));

        // 取消
        View item_cancel = view.findViewById(R.id.item_cancel);

        // 确认
        View item_confirm = view.findViewById(R.id.item_confirm);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, while the dialog is still showing.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * Despite the name, this sizes the window to the full display in pixels, e.g. 1080 wide by
     * 2340 high on such a display; if the window manager, display, window or attributes is null,
     * the window keeps its current size.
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
