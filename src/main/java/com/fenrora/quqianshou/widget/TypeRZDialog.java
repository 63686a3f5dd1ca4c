/*
 * Shows a full-screen, non-cancelable reminder about real-person verification through two
 * overloads of setDataAndEvent. Both inflate the same layout and wire the cancel button and the
 * two text links the same way. They differ only in item_confirm: the no-argument form just
 * dismisses, while the callback form calls onConfirm first. Each link opens WebActivity with a URL
 * stored in Preference, or with a fixed fallback address when the stored value is empty, and the
 * dialog stays open afterwards.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.Preference;

/**
 * 实人认证提醒弹框
 */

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
     * With no callback, both buttons only close the dialog; the links remain the only other
     * actions.
     */
    public void setDataAndEvent() {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz, null);
        // A null listener still makes the root view clickable, so taps on blank areas stop there.
        view.setOnClickListener(null);
        // confirmView is bound to item_cancel and cancelView to item_confirm; the listeners below
        // act on those ids.
        View confirmView = view.findViewById(R.id.item_cancel);
        View cancelView = view.findViewById(R.id.item_confirm);
        TextView tvService = view.findViewById(R.id.btn_rule_service);
        TextView tvPrivate = view.findViewById(R.id.btn_rule_private);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored service URL is used; otherwise the fixed agreement page
                // opens. No dismiss follows, so the dialog remains when the user returns.
                String url = Preference.getString(mContext, "key_service");
                if(FormatUtil.isNotEmpty(url)){
                    WebActivity.startActivity(mContext, url);
                }else {
                    WebActivity.startActivity(mContext, "https://stage.dating.example/web/index.html?page=regulation&type=agreement");
                }
            }
        });

        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup as the service link, using the privacy key and the fixed privacy
                // page as fallback.
                String url = Preference.getString(mContext, "key_privacy");
                if(FormatUtil.isNotEmpty(url)){
                    WebActivity.startActivity(mContext, url);
                }else {
                    WebActivity.startActivity(mContext, "https://stage.dating.example/web/index.html?page=regulation&type=privacy");
                }
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * event must be non-null when item_confirm is tapped. Everything else behaves as in the
     * no-argument overload.
     */
    public void setDataAndEvent(OnClickEvent event) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz, null);
        view.setOnClickListener(null);
        // As above, confirmView holds item_cancel and only dismisses, while cancelView holds
        // item_confirm and carries the callback.
        View confirmView = view.findViewById(R.id.item_cancel);
        View cancelView = view.findViewById(R.id.item_confirm);
        TextView tvService = view.findViewById(R.id.btn_rule_service);
        TextView tvPrivate = view.findViewById(R.id.btn_rule_private);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before dismiss, while the dialog is still showing.
                event.onConfirm();
                dismiss();
            }
        });

        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the fixed agreement page when FormatUtil.isNotEmpty rejects the
                // stored value.
                String url = Preference.getString(mContext, "key_service");

                if(FormatUtil.isNotEmpty(url)){
                    WebActivity.startActivity(mContext, url);
                }else {
                    WebActivity.startActivity(mContext, "https://stage.dating.example/web/index.html?page=regulation&type=agreement");
                }
            }
        });

        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the fixed privacy page when the stored value is empty.
                String url = Preference.getString(mContext, "key_privacy");

                if(FormatUtil.isNotEmpty(url)){
                    WebActivity.startActivity(mContext, url);
                }else {
                    WebActivity.startActivity(mContext, "https://stage.dating.example/web/index.html?page=regulation&type=privacy");
                }
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window to the display's full width and height in pixels; it returns early if the
     * window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (manager == null || manager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        manager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        getWindow().setAttributes(params);
    }
}
