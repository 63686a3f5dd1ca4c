/*
 * A bottom sheet dialog that keeps a handle on its sheet's BottomSheetBehavior. setContentView
 * finds the behavior and makes the sheet non-hideable. show forces the sheet to expanded, and a
 * dismiss, or a callback reporting a hidden state, sets it back to collapsed. show reads behavior,
 * so setContentView must have run first.
 */
package com.fenrora.quqianshou.widget.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenrora.quqianshou.R;

public class BottomDialog extends BottomSheetDialog {
    /**
     * Set only in initialize. It stays null when the sheet's layout params carry no behavior.
     */
    private BottomSheetBehavior behavior;

    public BottomDialog(Context context) {
        super(context, R.style.BottomSheetEdit);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initialize(view);
        // Collapsing on dismiss means the behavior is left in a known state. A later
        // setOnDismissListener call replaces this listener, because a Dialog holds only one.
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    @Override
    public void show() {
        // The finally block runs even when super.show throws and the catch returns, so the
        // expanded state is requested in both cases.
        try {
            super.show();
        } catch (Exception e) {
            return;
        } finally {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void initialize(View view) {
        // BottomSheetDialog places the content inside a sheet container that sits in a
        // CoordinatorLayout. That is why the parent's layout params can be cast and can carry the
        // behavior.
        View parent = (View) view.getParent();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        behavior = (BottomSheetBehavior) layoutParams.getBehavior();
        if (behavior == null) return;
        // With hideable off, dragging down cannot move the sheet to the hidden state.
        behavior.setHideable(false);
        behavior.addBottomSheetCallback(callback);
    }

    @Override
    public void dismiss() {
        if (behavior != null) {
            // The callback is detached before dismissing, so it cannot call dismiss again during
            // teardown. Any exception from super.dismiss is swallowed.
            behavior.removeBottomSheetCallback(callback);
        }
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
    }

    private BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only a transition to STATE_HIDDEN dismisses the dialog. The state is then reset to
            // collapsed for the next show.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}
