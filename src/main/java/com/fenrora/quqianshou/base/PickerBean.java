/*
 * Holds one picker row's text and whether it is selected; both are mutable.
 */
package com.fenrora.quqianshou.base;

public class PickerBean {
    private String content;
    private boolean selected;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
