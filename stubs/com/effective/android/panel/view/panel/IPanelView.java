// Stand-in for PanelSwitchHelper (com.effective.android.panel, not served): a panel, opened by its trigger view.
package com.effective.android.panel.view.panel;

public interface IPanelView {
    int getBindingTriggerViewId();
}
