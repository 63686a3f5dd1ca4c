/*
 * Adapts a title and two icon resource ints to the tab layout library's CustomTabEntity interface.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;
    /**
     * titleSpan is public and not set by the constructor, so getTitleSpan returns null until a
     * caller assigns it.
     */
    public CharSequence titleSpan;
    public boolean isSelectable;

    /**
     * Each tab starts selectable; setting isSelectable to false changes what isSelectable()
     * reports.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) { this.title = title; this.selectedIcon = selectedIcon; this.unSelectedIcon = unSelectedIcon; isSelectable = true; }
    @Override public String getTabTitle() { return title; }
    @Override public int getTabSelectedIcon() { return selectedIcon; }
    @Override public int getTabUnselectedIcon() { return unSelectedIcon; }
    @Override public CharSequence getTitleSpan() { return titleSpan; }
    @Override public boolean isSelectable() { return isSelectable; }
}
