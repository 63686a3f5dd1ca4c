/*
 * Holds a single read-only gift id, 0 when never set.
 */
package com.fenrora.commonlibrary.bean;

public class KtvGiftBean {
    private int giftId;

    public int getGiftId() { return giftId; }
}
