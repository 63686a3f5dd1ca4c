/*
 * Pairs a name with a selected flag; both can be changed through setters.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class JBBean {
    private String name;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
