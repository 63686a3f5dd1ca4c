/*
 * Holds one int isPaid, exposed as an int rather than a boolean, so callers compare it to a
 * number.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class AuctionUpSeatBean {
    private int isPaid;

    public int getIsPaid() { return isPaid; }
}
