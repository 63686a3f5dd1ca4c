// Stand-in for PanelSwitchHelper (com.effective.android.panel, not served): how far a content view moves up when a
// panel of the given height opens.
package com.effective.android.panel.interfaces;

public interface ContentScrollMeasurer {
    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
