/*
 * Shows a modal, full-screen notice that withdrawals need the user's own WeChat account bound,
 * with cancel and confirm buttons. setDataAndEvent shows the window, sets the highlighted notice
 * and wires the buttons, then sizes the window and installs the layout. Confirm runs the caller's
 * callback and then closes.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class TypeRZ2Dialog extends AlertDialog {
    private static final String TAG = "TypeRZDialog";

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeRZ2Dialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeRZ2Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs first so the AlertDialog has built its own content; setContentView at the
        // end then replaces it with the inflated root.
        show();
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz2, null);
        root.setOnClickListener(null);
        TextView tag2 = root.findViewById(R.id.tag2);
        // Html.fromHtml turns the font tag into a colored span, so the middle sentence renders in
        // #FF5E87 while the rest keeps the layout's color.
        tag2.setText(Html.fromHtml("提现必需通过本人微信发送现金红包，<font color='#FF5E87'>请务必绑定本人微信号码，</font>验证信息和微信号码不会被任何人包括平台获取和看到，感谢您的理解和支持"));
        View item_cancel = root.findViewById(R.id.item_cancel);
        View item_confirm = root.findViewById(R.id.item_confirm);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss(), so caller code still sees the dialog open.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        setMargin();
        setContentView(root);
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * Sets the window's width and height to the display's pixel size, skipping the resize when any
     * of the window manager, display, window or attributes is null.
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
