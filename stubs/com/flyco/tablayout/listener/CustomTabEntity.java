// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): one tab's title and icons (0: no icon). The callers'
// tab entity also carries a title span (shown instead of the title) and a selectable flag (false: tapping the tab
// only reports onTabSelect); it hands them over by overriding getTitleSpan() and isSelectable().
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();

    default CharSequence getTitleSpan() {
        return null;
    }

    default boolean isSelectable() {
        return true;
    }
}
