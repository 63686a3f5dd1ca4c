/*
 * Builds a confirmation dialog that the user cannot dismiss with the back key or by tapping
 * outside; it closes only through its cancel or confirm views. setDataAndEvent does all the work
 * in a fixed order: it shows the dialog, inflates the layout and wires the two buttons, then
 * stretches the window to the display size and finally installs the inflated view. The content
 * view is set after show() because AlertDialog builds its own layout when first shown, which would
 * replace content set earlier.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fenrora.hongniang.R;

public class TypeHYApplyDialog extends AlertDialog {
    private final static int MARGIN_DEFAULT = 55;
    private Context mContext;

    public interface OnClickEvent {
        void onConfirm();
    }

    public TypeHYApplyDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeHYApplyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(OnClickEvent onClickEvent) {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hy_apply, null);
        // Registering even a null listener marks the root clickable, so taps on empty areas of the
        // dialog are consumed and do nothing.
        view.setOnClickListener(null);
        View item_cancel = view.findViewById(R.id.item_cancel);
        View item_confirm = view.findViewById(R.id.item_confirm);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickEvent must be non-null; the callback runs before dismiss, so it still
                // sees the dialog as showing.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Despite its name, it sets the window to the full display size in pixels, e.g. 1080x1920 on a
     * 1080x1920 display. If any of the lookups is null, it returns and the window keeps its
     * default size.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager == null ||
                manager.getDefaultDisplay() == null ||
                getWindow() == null ||
                getWindow().getAttributes() == null) {
            return;
        }
        manager.getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        getWindow().setAttributes(layoutParams);
    }
}
