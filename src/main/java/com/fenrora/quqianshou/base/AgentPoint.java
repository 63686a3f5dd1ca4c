/*
 * Holds an id, an int point count and a String price; among its fields only selected has a setter.
 */
package com.fenrora.quqianshou.base;

public class AgentPoint {
    private String id;
    private int point;
    private String price;
    private boolean selected;

    public String getId() { return id; }
    public int getPoint() { return point; }
    public String getPrice() { return price; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
