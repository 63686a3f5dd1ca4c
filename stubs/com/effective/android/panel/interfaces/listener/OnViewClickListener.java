// Stand-in for PanelSwitchHelper (com.effective.android.panel, not served): told of a trigger tap before the panel
// opens.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnViewClickListener {
    void onClickBefore(View view);
}
