/*
 * Holds two read-only strings, uid and vipType, and nothing else.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class VipCharge {
    private String uid;
    private String vipType;

    public String getUid() { return uid; }
    public String getVipType() { return vipType; }
}
