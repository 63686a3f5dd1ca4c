/*
 * Serializable charge option: id, price, diamond and gold are read-only, while chargeType and
 * selected can be changed. price is text, chargeType may be null, and selected starts false.
 */
package com.fenrora.commonlibrary.bean;

import java.io.Serializable;

public class Charge implements Serializable {
    private String id;
    private String price;
    private int diamond;
    private int gold;
    private Integer chargeType;
    private boolean selected;

    public String getId() { return id; }
    public String getPrice() { return price; }
    public int getDiamond() { return diamond; }
    public int getGold() { return gold; }
    public Integer getChargeType() { return chargeType; }
    public void setChargeType(Integer chargeType) { this.chargeType = chargeType; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
