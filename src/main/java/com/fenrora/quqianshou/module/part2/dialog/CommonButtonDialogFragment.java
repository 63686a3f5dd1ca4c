/*
 * Shows a centered, full-width confirmation dialog whose title, body, button labels and close icon
 * come from the fragment arguments read in onViewCreated. Button taps are reported through
 * OnButtonClickListener, which callers set with setOnButtonClickListener. Cancel reports the tap
 * and then dismisses, and the close icon dismisses without reporting. Confirm only reports, so
 * closing the dialog is left to the listener.
 */
package com.fenrora.quqianshou.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenrora.quqianshou.R;

public class CommonButtonDialogFragment extends DialogFragment {
    private final static String TAG = "CommonButtonDialogFragment";
    /**
     * The listener is held only in this field, so a fragment that the framework recreates has no
     * listener until the setter is called again.
     */
    private OnButtonClickListener onButtonClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_common_button, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when it builds the
        // dialog, which happens after this call.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            // Window attributes are applied in onStart, once the dialog exists: full width, height
            // wrapped to the content, centered, with content laid out under the system bars.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no text is bound and no click listener is attached, so none of the
        // buttons respond.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            String content = getArguments().getString("content");
            String cancel_content = getArguments().getString("cancel_content");
            String confirm_content = getArguments().getString("confirm_content");
            // getBoolean yields false when the key is missing, so the close icon is made visible
            // only when show_close is explicitly true; otherwise it keeps the visibility set in
            // the layout.
            Boolean show_close = getArguments().getBoolean("show_close");
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_content = view.findViewById(R.id.tv_content);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            TextView tv_confirm = view.findViewById(R.id.tv_confirm);
            ImageView iv_close = view.findViewById(R.id.iv_close);
            if (show_close) {
                iv_close.setVisibility(View.VISIBLE);
            }
            tv_title.setText(title);
            tv_content.setText(content);
            tv_cancel.setText(cancel_content);
            tv_confirm.setText(confirm_content);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm does not dismiss, so the listener must close the dialog itself.
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onConfirm();
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onCancel();
                    }
                    // dismissAllowingStateLoss avoids an exception when the tap arrives after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }


    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

}
