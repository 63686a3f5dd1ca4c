/*
 * Shows a full-screen overlay hinting that phone binding can be skipped. Tapping the backdrop
 * closes it, while the inner panel swallows its own taps so they never reach that handler. Confirm
 * posts EVENT_CLOSE_LOGIN_MOBILE on the default EventBus and closes.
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
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;

public class TypeTGDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeTGDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeTGDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        // Back and outside touches are disabled, but since the root fills the window, its click
        // listener acts as the tap-outside close.
        setCancelable(false);
        show();
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_tg, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View layout_tag = root.findViewById(R.id.layout_tag);
        // A null listener still marks the panel clickable, so a tap inside it is consumed here and
        // does not reach the root's dismiss.
        layout_tag.setOnClickListener(null);
        TextView tag2 = root.findViewById(R.id.tag2);
        tag2.setText(Html.fromHtml("绑定手机号遇到问题，可点击<font color='#FF5E87'>跳过</font>进行下一步"));

        View item_confirm = root.findViewById(R.id.item_confirm);

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the phone-binding step is up to whatever receives this event; the dialog
                // itself only closes.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CLOSE_LOGIN_MOBILE));
                dismiss();

            }
        });
        setMargin();
        setContentView(root);
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }

    /**
     * Sets the window to the display's full pixel width and height, and skips the resize when any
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
