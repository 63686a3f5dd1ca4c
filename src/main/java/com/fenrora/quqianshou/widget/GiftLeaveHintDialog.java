/*
 * Shows a full-screen confirm/cancel prompt from the dialog_gift_leave layout that the back key
 * and outside taps cannot close. setDataAndEvent does the work: it shows the dialog, inflates the
 * layout, wires both buttons, sizes the window with setMargin and then installs the layout as
 * content. The caller's callback hears only about the enter button, and either button dismisses.
 */
package com.fenrora.quqianshou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.quqianshou.R;

public class GiftLeaveHintDialog extends AlertDialog {
    private static final String TAG = "ZfbBindDialog";
    /**
     * Context from the constructor, used for inflation and for the window-service lookup in
     * setMargin.
     */
    private Context mContext;

    public interface OnClickEvent{
        void onConfirm();
    }


    public GiftLeaveHintDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GiftLeaveHintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        mContext = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setDataAndEvent(final GiftLeaveHintDialog.OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView, so the inflated layout replaces the content
        // AlertDialog sets up on first show.
        show();
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_gift_leave, null);
        // Setting any listener, even null, makes the root clickable, so taps on it outside the
        // buttons are consumed.
        view.setOnClickListener(null);

        Window win = getWindow();
        // A transparent window background leaves only the inflated layout visible.
        win.setBackgroundDrawableResource(android.R.color.transparent);

        TextView cancalView = view.findViewById(R.id.item_cancel);
        TextView enterView = view.findViewById(R.id.item_enter);

        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        cancalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            Window mWindow = getWindow();
            if (mWindow != null && mWindow.getAttributes() != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
                ViewGroup.LayoutParams attrs = mWindow.getAttributes();
                // The window takes the full display size in pixels (e.g. 1080 by 2340), so it
                // spans the screen. The cast back is valid because getAttributes returns
                // WindowManager.LayoutParams.
                attrs.width = metrics.widthPixels;
                attrs.height = metrics.heightPixels;
                mWindow.setAttributes((android.view.WindowManager.LayoutParams) attrs);
            }
        }
    }

}
