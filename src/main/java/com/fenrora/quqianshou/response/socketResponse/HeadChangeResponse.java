/*
 * Carries four string fields, uid, headId, headType and videoFrameTag, read through getters only;
 * with no setters or constructor, each stays null unless filled by reflection.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class HeadChangeResponse {
    private String uid;
    private String headId;
    private String headType;
    private String videoFrameTag;

    public String getUid() { return uid; }
    public String getHeadId() { return headId; }
    public String getHeadType() { return headType; }
    public String getVideoFrameTag() { return videoFrameTag; }
}
