/*
 * A DialogFragment base that inflates getLayoutRes in onCreateView and hands the view to initView.
 * onCreateDialog only removes the title bar, so every window setting is applied in onStart, after
 * super.onStart, each time the dialog starts. registerEvent and onDestroy pair up through
 * eventRegistered, so the fragment unregisters only a subscription it made itself.
 */
package com.fenrora.commonlibrary.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A dialog fragment built from a layout: subclasses give the layout and bind its views in
 * initView; the window's gravity, size, dim, animation and cancel behaviour come from the
 * overridable getters below (by default a full-width sheet at the bottom).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getLayoutRes();

    public abstract void initView(View view);

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public float getDimAmount() {
        return 0.5f;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Whether the back key closes the dialog.
     */
    public boolean cancelable() {
        return true;
    }

    /**
     * A window animation style, or 0 for the default.
     */
    public int getWindowAnimations() {
        return 0;
    }

    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Set only when registerEvent did the registering; a subscription made elsewhere is left for
     * its owner to remove.
     */
    private boolean eventRegistered;

    /**
     * Subscribes this dialog to EventBus until it is destroyed.
     */
    public void registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            eventRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // The extra isRegistered check keeps unregister from running for an instance that is no
        // longer subscribed.
        if (eventRegistered && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        eventRegistered = false;
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested on the fresh dialog before any content is set, which Android requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // initView runs right after inflation, before the view is on screen, so subclasses bind
        // views and listeners there.
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog or window, such as when showsDialog is false, nothing is styled.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        setCancelable(cancelable());
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        Window window = dialog.getWindow();
        // The transparent background replaces the default framed one, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        params.dimAmount = getDimAmount();
        // A value of 0 keeps whatever animation the window already has.
        if (getWindowAnimations() != 0) {
            params.windowAnimations = getWindowAnimations();
        }
        window.setAttributes(params);
    }
}
