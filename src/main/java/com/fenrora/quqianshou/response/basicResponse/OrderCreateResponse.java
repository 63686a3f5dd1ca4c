/*
 * Carries the result of creating an order: an error code, the order id, a set of string parameters
 * for the payment step, an int jumpMini and a long price. No field has a setter.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class OrderCreateResponse {
    private int error;
    private String orderId;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagevalue;
    private String noncestr;
    /**
     * Unlike price, timestamp is kept as a String, so callers that need a number must parse it.
     */
    private String timestamp;
    private String paySign;
    private int jumpMini;
    private long price;

    public int getError() { return error; }
    public String getOrderId() { return orderId; }
    public String getAppid() { return appid; }
    public String getPartnerid() { return partnerid; }
    public String getPrepayid() { return prepayid; }
    public String getPackagevalue() { return packagevalue; }
    public String getNoncestr() { return noncestr; }
    public String getTimestamp() { return timestamp; }
    public String getPaySign() { return paySign; }
    public int getJumpMini() { return jumpMini; }
    public long getPrice() { return price; }
}
