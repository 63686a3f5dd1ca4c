/*
 * A read-only entry: nickname, avatar, description, a String score and a long creation time. The
 * score must be parsed before any numeric use.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class ZMDetailBean {
    private String nickName;
    private String avatar;
    private String desc;
    private String score;
    private long createTime;

    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public String getDesc() { return desc; }
    public String getScore() { return score; }
    public long getCreateTime() { return createTime; }
}
