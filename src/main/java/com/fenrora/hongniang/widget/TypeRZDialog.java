/*
 * Shows a non-cancellable full-screen dialog built from R.layout.dialog_rz, with a cancel item and
 * a confirm item. Both setDataAndEvent overloads run the same steps: show, inflate, wire the
 * items, resize the window in setMargin, then install the view. They differ only in the confirm
 * item: the no-argument form just dismisses, and the callback form first calls
 * OnClickEvent.onConfirm. The stored Context is used for inflation and for the window-manager
 * lookup.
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

public class TypeRZDialog extends AlertDialog {

    private static final String TAG = "TypeRZDialog";
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public interface OnClickEvent {
        void onConfirm();
    }

    public TypeRZDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TypeRZDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Both items only dismiss, so the caller is not told which one was tapped.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Showing first means the window exists and AlertDialog has set up its own layout, which
        // setContentView below then replaces.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz, null);
        // A null listener still makes the root clickable, so taps on its blank areas stop there.
        view.setOnClickListener(null);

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
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * onClickEvent must be non-null, because confirm calls it unchecked; it runs before dismiss,
     * while the dialog is still showing.
     */
    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz, null);
        view.setOnClickListener(null);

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
                // Cancel never reaches the callback, so onConfirm fires only for the confirm item.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * Sets the window width and height to the display's pixel size, e.g. 720 by 1280 on such a
     * display; if the window manager, display, window or attributes is null, it returns early and
     * the size is left as it was.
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
