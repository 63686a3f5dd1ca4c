/*
 * An int amount and a selected flag, both with setters, starting at zero and false.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class WithDrawBean {
    private int amount;
    private boolean selected;

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
