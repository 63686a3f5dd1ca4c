// Stand-in for PanelSwitchHelper (com.effective.android.panel, not served): a panel's trigger view and height.
package com.effective.android.panel.interfaces;

public interface PanelHeightMeasurer {
    boolean synchronizeKeyboardHeight();

    int getTargetPanelDefaultHeight();

    int getPanelTriggerId();
}
