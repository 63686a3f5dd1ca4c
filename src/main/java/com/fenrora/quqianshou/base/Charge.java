/*
 * Read-only charge option: id, price kept as a String, diamond and gold amounts and an int
 * chargeType.
 */
package com.fenrora.quqianshou.base;

public class Charge {
    private String id;
    private String price;
    private int diamond;
    private int gold;
    private int chargeType;

    public String getId() { return id; }
    public String getPrice() { return price; }
    public int getDiamond() { return diamond; }
    public int getGold() { return gold; }
    public int getChargeType() { return chargeType; }
}
