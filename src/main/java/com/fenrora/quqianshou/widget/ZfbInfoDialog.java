/*
 * Shows a modal dialog whose body is the caller's text, with confirm and cancel buttons.
 * setDataAndEvent shows the dialog first and then replaces its content with an inflated layout. It
 * fills the text, wires the buttons and resizes the window to the display. Only confirm reaches
 * the callback, and both buttons dismiss.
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

public class ZfbInfoDialog extends AlertDialog {
    private static final String TAG = "ZfbInfoDialog";
    /**
     * Context from the constructor, used later to inflate the layout and to get the window
     * manager.
     */
    private Context mContext;

    public ZfbInfoDialog(Context context) {
        super(context);
        init(context);
    }

    public ZfbInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(String info,OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // Back and outside touches are ignored, so the dialog stays until a button is pressed.
        setCancelable(false);
        // Showing first lets the dialog build its default layout, which setContentView below then
        // replaces instead of being overwritten by it.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_zfb_info, null);
        contentView.setOnClickListener(null);
        TextView info_tx = contentView.findViewById(R.id.dialog_zfb_info_tx);
        // The text is shown as given, with no formatting.
        info_tx.setText(info);

        TextView cancel_tx = contentView.findViewById(R.id.item_cancel);
        TextView enter_tx = contentView.findViewById(R.id.item_enter);

        enter_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickEvent has to be non-null by the time confirm is tapped, and it is invoked
                // before the dialog closes.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        cancel_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(contentView);
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * Stretches the window to the display's pixel width and height when the window manager,
     * display, window and attributes are all available, and otherwise does nothing.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics= new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);//获取当前手机分辨率
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            getWindow().setAttributes(params);//修改dialog尺寸
        }
    }
}
