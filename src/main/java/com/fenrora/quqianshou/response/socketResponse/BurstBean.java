/*
 * Three ints, id, remain and totalAmount, and Serializable, so it can be placed inside
 * Serializable containers. Only totalAmount has a setter.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.io.Serializable;

public class BurstBean implements Serializable {
    private int id;
    private int remain;
    private int totalAmount;

    public int getId() { return id; }
    public int getRemain() { return remain; }
    public int getTotalAmount() { return totalAmount; }
    public void setTotalAmount(int totalAmount) { this.totalAmount = totalAmount; }
}
