// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): tab taps (a new tab, or the current one again).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
