/*
 * Shows a caller's fragment inside a full-width dialog pinned to the bottom of the window. The
 * Builder stores the height in the arguments bundle. showFragmentStateLoss keeps the fragment in a
 * field and adds the dialog. onCreateView makes an empty container, onViewCreated puts the
 * fragment into it, and onStart sizes the window from the stored height. The static dismiss walks
 * up from a nested fragment to close the dialog that holds it.
 */
package com.fenrora.quqianshou.util;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** A bottom dialog of a given height that hosts one fragment. */
public class FragmentDialog extends DialogFragment {
    private static final String KEY_HEIGHT = "height";
    /**
     * Held only in memory, not in the arguments, so it is null when the system recreates the
     * dialog; onViewCreated then depends on the child fragment manager having restored the
     * fragment.
     */
    private Fragment content;

    public static class Builder {
        /**
         * WRAP_CONTENT is the default, so a dialog built without setHeight lets the window fit its
         * fragment.
         */
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public FragmentDialog build() {
            FragmentDialog dialog = new FragmentDialog();
            Bundle args = new Bundle();
            // Stored in the arguments rather than a field so the height survives the dialog being
            // recreated.
            args.putInt(KEY_HEIGHT, height);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public void showFragmentStateLoss(FragmentManager manager, Fragment fragment) {
        if (manager == null || fragment == null) {
            return;
        }
        content = fragment;
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state; it is tagged with the class's simple name.
        manager.beginTransaction().add(this, FragmentDialog.class.getSimpleName()).commitAllowingStateLoss();
    }

    /** Closes the FragmentDialog that hosts the given fragment. */
    public static void dismiss(Fragment fragment) {
        // Starts at the parent, so the given fragment itself is never checked; the nearest
        // enclosing FragmentDialog is closed, and nothing happens if there is none.
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof FragmentDialog) {
                ((FragmentDialog) parent).dismissAllowingStateLoss();
                return;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // onViewCreated replaces the fragment into this id, so the id must match there.
        layout.setId(android.R.id.custom);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // No content means the dialog was recreated: a restored child fragment is kept, and with
        // no child there is nothing to show, so the dialog closes.
        if (content == null) {
            if (getChildFragmentManager().getFragments().isEmpty()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        getChildFragmentManager().beginTransaction().replace(android.R.id.custom, content).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Falls back to WRAP_CONTENT when there are no arguments, as for a dialog not made by
            // the Builder.
            int height = getArguments() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : getArguments().getInt(KEY_HEIGHT);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Full width with bottom gravity makes the window sit as a sheet along the bottom
            // edge.
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
