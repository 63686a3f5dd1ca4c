/*
 * Holds two public ints, type and position, with no accessors or serialization.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class WithdrawDiscountBean {

    public int type;
    public int position;

}
