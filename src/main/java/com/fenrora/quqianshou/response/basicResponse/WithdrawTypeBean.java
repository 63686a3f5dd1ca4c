/*
 * Holds lock and selection flags, an int payType, account and display strings, and a bind state,
 * all as public fields.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class WithdrawTypeBean {

    public boolean isLock;
    public boolean isSel;
    public int payType;
    public String name;
    public String account;
    public String wxAvatar;
    public String wxName;
    public String hint;
    public boolean isAlipayShow;
    public boolean bindState;
}
