/*
 * Shows a dialog sized to the display's full pixel dimensions whose confirm button dismisses it.
 * Only touch-outside cancelling is turned off, so the dialog's default cancel-on-back behaviour
 * still applies. setDataAndEvent shows the dialog, inflates dialog_new_cs, and resizes the window
 * through setMargin before setting the content.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class CSDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public CSDialog(Context context) {
        super(context);
        init(context);
    }

    public CSDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * show() runs first, then the layout is inflated, the window is resized and the content view
     * is set. Each call inflates a new view.
     */
    public void setDataAndEvent(CSDialog.OnClickEvent onPickerClick) {
        setCanceledOnTouchOutside(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_cs, null);
        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Copies the default display's pixel width and height into the window attributes. Returns
     * without resizing if any lookup is null.
     */
    private void setMargin(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(wm==null||wm.getDefaultDisplay()==null||getWindow()==null||getWindow().getAttributes()==null)return;
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels ;
        params.height = metrics.heightPixels ;
        getWindow().setAttributes(params);
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }



}
