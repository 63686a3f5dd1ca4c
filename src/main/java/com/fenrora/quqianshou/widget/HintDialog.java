/*
 * Shows a hint dialog from the dialog_hint layout with confirm and cancel buttons. The dialog
 * fills the screen, and the back key and outside taps cannot close it. Each setDataAndEvent
 * overload shows the dialog, inflates a fresh layout, fills the text, wires the buttons, sizes the
 * window through setMargin and then installs the layout. The overloads differ only in whether the
 * title is filled or hidden. The OnClickEvent callback is told about confirm alone, while both
 * buttons dismiss.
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

public class HintDialog extends AlertDialog {
    private static final String TAG = "ZfbBindDialog";
    /**
     * Constructor context, used for inflation and to reach the window service.
     */
    private Context mContext;

    public interface OnClickEvent{
        void onConfirm();
    }


    public HintDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        mContext = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setDataAndEvent(String title, String content, final OnClickEvent onClickEvent) {
        // With both flags cleared, the user can close the dialog only through its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() precedes setContentView so the inflated layout replaces the content AlertDialog
        // installs when it is first shown; getWindow() below relies on the dialog existing.
        show();
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hint, null);
        // Even a null listener makes the root clickable, so touches outside the buttons are
        // consumed rather than passed on.
        view.setOnClickListener(null);

        Window win = getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_content);
        TextView cancalView = view.findViewById(R.id.item_cancel);
        TextView enterView = view.findViewById(R.id.item_enter);
        titleView.setText(title);
        contentView.setText(content);

        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm callback runs before the dialog closes; the cancel listener below
                // closes it without telling the caller.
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

    @SuppressLint("ClickableViewAccessibility")
    public void setDataAndEvent(String content, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hint, null);
        view.setOnClickListener(null);

        Window win = getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_content);
        TextView cancalView = view.findViewById(R.id.item_cancel);
        TextView enterView = view.findViewById(R.id.item_enter);
        contentView.setText(content);

        // GONE removes the title from layout entirely rather than leaving an empty line, so the
        // content shows alone.
        titleView.setVisibility(View.GONE);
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
                // The window is stretched to the full display in pixels, e.g. 1080 by 2340, and
                // with its transparent background it covers the screen. The cast holds because
                // getAttributes returns WindowManager.LayoutParams.
                attrs.width = metrics.widthPixels;
                attrs.height = metrics.heightPixels;
                mWindow.setAttributes((android.view.WindowManager.LayoutParams) attrs);
            }
        }
    }

}
