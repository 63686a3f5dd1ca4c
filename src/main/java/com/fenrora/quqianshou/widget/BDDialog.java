/*
 * Full-screen image dialog. setDataAndEvent shows it and inflates the content, where a cancel view
 * dismisses the dialog and a second image reports code 1 to the caller. It then sizes the window
 * to the whole display and installs the content. Tapping outside does not cancel it.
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
import com.fenrora.quqianshou.util.ImageUtil;

public class BDDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public BDDialog(Context context) {
        super(context);
        init(context);
    }

    public BDDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }


    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // Unlike AvatarOperationDialog, showing happens here rather than in the constructor, so
        // constructing one alone puts nothing on screen.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_bd, null);
        View itemCancel = view.findViewById(R.id.item_cancel);
        ImageView item_icon = view.findViewById(R.id.item_icon);
        ImageView item_icon2 = view.findViewById(R.id.item_icon2);
        ImageUtil.showImg(mContext, R.mipmap.bg_new_bd4, item_icon, false);

        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        item_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm tap does not dismiss; closing is left to the callback or the cancel
                // view.
                onClickEvent.onConfirm(1);
            }
        });
        setMargin();
        setContentView(view);
    }

    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width and height both come from the display metrics, so the window covers the full
            // reported screen size. If any of the window objects is missing, the size stays
            // unchanged.
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }
}
