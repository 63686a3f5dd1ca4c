// Stand-in for PanelSwitchHelper (com.effective.android.panel, not served): switches an activity between no panel,
// the soft keyboard and the panels opened by their trigger views. A trigger tap hides the keyboard, tells the click
// listeners, opens the panel and moves the measured content views up by its scroll distance; the keyboard showing
// (window insets) or resetState() closes it.
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.PanelHeightMeasurer;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.panel.IPanelView;

import java.util.ArrayList;
import java.util.List;

public class PanelSwitchHelper {
    private static final int NONE = 0, KEYBOARD = 1, PANEL = 2;
    private final Activity activity;
    private final Builder builder;
    private int state = NONE, keyboardHeight;

    private PanelSwitchHelper(Builder builder) {
        this.builder = builder;
        activity = builder.activity;
        for (PanelHeightMeasurer measurer : builder.heightMeasurers) {
            View trigger = activity.findViewById(measurer.getPanelTriggerId());
            if (trigger == null) continue;
            // The panel passed to the change listeners is only a lambda keyed by the trigger id,
            // not one of the layout's panel views as in the library. Listeners that look for a
            // real panel view will not find one.
            IPanelView panel = measurer::getPanelTriggerId;
            trigger.setOnClickListener(v -> {
                hideKeyboard();
                for (OnViewClickListener listener : builder.clickListeners) listener.onClickBefore(v);
                openPanel(panel, measurer.synchronizeKeyboardHeight() && keyboardHeight > 0 ? keyboardHeight : measurer.getTargetPanelDefaultHeight());
            });
        }
        View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
            boolean keyboard = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
            if (keyboard) keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (keyboard && state != KEYBOARD) {
                change(KEYBOARD);
                for (OnPanelChangeListener listener : builder.changeListeners) listener.onKeyboard();
            } else if (!keyboard && state == KEYBOARD) resetState();
        });
    }

    private void openPanel(IPanelView panel, int height) {
        boolean first = state != PANEL;
        change(PANEL);
        for (ContentScrollMeasurer measurer : builder.scrollMeasurers) {
            View content = activity.findViewById(measurer.getScrollViewId());
            // The content is only shifted by translation, by the measurer's distance for the
            // opened panel's height. The library instead lays the content out again inside its own
            // panel layout.
            if (content != null) content.setTranslationY(-measurer.getScrollDistance(height));
        }
        boolean portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        int width = activity.getWindow().getDecorView().getWidth();
        for (OnPanelChangeListener listener : builder.changeListeners) {
            listener.onPanel(panel);
            if (first) listener.onPanelSizeChange(panel, portrait, 0, 0, width, height);
        }
    }

    public void resetState() {
        hideKeyboard();
        for (ContentScrollMeasurer measurer : builder.scrollMeasurers) {
            View content = activity.findViewById(measurer.getScrollViewId());
            if (content != null) content.setTranslationY(0);
        }
        if (state == NONE) return;
        change(NONE);
        for (OnPanelChangeListener listener : builder.changeListeners) listener.onNone();
    }

    private void change(int newState) {
        if (builder.logTrack) Log.d("PanelSwitchHelper", "state " + state + " -> " + newState);
        state = newState;
    }

    private void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
    }

    public static class Builder {
        final Activity activity;
        final List<OnViewClickListener> clickListeners = new ArrayList<>();
        final List<PanelHeightMeasurer> heightMeasurers = new ArrayList<>();
        final List<OnPanelChangeListener> changeListeners = new ArrayList<>();
        final List<ContentScrollMeasurer> scrollMeasurers = new ArrayList<>();
        boolean logTrack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            clickListeners.add(listener);
            return this;
        }

        public Builder addPanelHeightMeasurer(PanelHeightMeasurer measurer) {
            heightMeasurers.add(measurer);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            changeListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            scrollMeasurers.add(measurer);
            return this;
        }

        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        /** showKeyboard: open the keyboard on the focused input at once. */
        public PanelSwitchHelper build(boolean showKeyboard) {
            PanelSwitchHelper helper = new PanelSwitchHelper(this);
            View focus = activity.getCurrentFocus();
            if (showKeyboard && focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(focus, 0);
            }
            return helper;
        }
    }
}
