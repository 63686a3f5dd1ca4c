/*
 * Full-screen AlertDialog that cannot be cancelled and shows the day-task layout until its cancel
 * image is tapped. setDataAndEvent does all the work and must be called after construction: it
 * shows the dialog, inflates and wires the layout, sizes the window to the display, and installs
 * the layout as the content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class DayTaskDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    private static final String TAG = "TypeRZDialog";

    public DayTaskDialog(Context context) {
        super(context);
        init(context);
    }

    public DayTaskDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {
        // Back presses and outside touches are both disabled, so the item_cancel click is the only
        // way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs first, so the dialog window exists before setMargin rewrites its attributes
        // and before setContentView replaces the AlertDialog content.
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_day_task, null);
        // View.setOnClickListener makes the root clickable even with null, so taps on empty areas
        // of the layout are consumed there.
        view.setOnClickListener(null);

        ImageView item_cancel = view.findViewById(R.id.item_cancel);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(view);

    }

    /**
     * Returns without changes if the window manager, display, window or attributes are null.
     */
    private void setMargin(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow()
                .getAttributes() == null) {
            return;
        }
        // The display's pixel size, for example 1080 by 2340, becomes the window size directly,
        // with no margin subtracted.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 对话框铺满整个屏幕
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = outMetrics.widthPixels ;
        lp.height = outMetrics.heightPixels;
        getWindow().setAttributes(lp);
    }

    /**
     * 提交事件
     */
    public interface OnClickEvent {
        void onConfirm();
    }

}
