/*
 * Read-only room card record with int id, price, diamond and time and string type and discount;
 * nothing in the class sets them.
 */
package com.fenrora.commonlibrary.bean;

public class RoomCard {
    private int id;
    private int price;
    private int diamond;
    private int time;
    private String type;
    private String discount;

    public int getId() { return id; }
    public int getPrice() { return price; }
    public int getDiamond() { return diamond; }
    public int getTime() { return time; }
    public String getType() { return type; }
    public String getDiscount() { return discount; }
}
