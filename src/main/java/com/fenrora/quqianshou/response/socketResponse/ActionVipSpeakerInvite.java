/*
 * Read-only payload with a uid, the owner's nickname and three ints, index, role and style. Each
 * int reads 0 when absent.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionVipSpeakerInvite {
    private String uid;
    private String ownerNickName;
    private int index;
    private int role;
    private int style;

    public String getUid() { return uid; }
    public String getOwnerNickName() { return ownerNickName; }
    public int getIndex() { return index; }
    public int getRole() { return role; }
    public int getStyle() { return style; }
}
