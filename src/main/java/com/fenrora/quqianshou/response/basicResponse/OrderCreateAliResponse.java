/*
 * Returns an error code plus the order id, an order info string and a charge type string, all
 * read-only here.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class OrderCreateAliResponse {
    private int error;
    private String orderId;
    private String orderInfo;
    private String chargeAlipayType;

    public int getError() { return error; }
    public String getOrderId() { return orderId; }
    public String getOrderInfo() { return orderInfo; }
    public String getChargeAlipayType() { return chargeAlipayType; }
}
