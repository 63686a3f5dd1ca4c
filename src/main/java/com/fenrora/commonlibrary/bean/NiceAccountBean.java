/*
 * Carries one entry notice for a featured account: nickname, public screen text, rank tag, account
 * id, vip rank and online prompt text. It is Serializable so instances can travel wherever Java
 * serialization is used, and it has no logic beyond accessors.
 */
package com.fenrora.commonlibrary.bean;

import java.io.Serializable;

/**
 * Description:
 *   八大重点进房
 */
public class NiceAccountBean implements Serializable {

    //昵称
    private String nickName;
    //公屏信息
    private String content;
    private int rankTagId;
    //八大重点的ID号
    private String niceUid;
    //vip等级
    private int vipRank;
    //在线消息的提示语言
    private String contentMap;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRankTagId() {
        return rankTagId;
    }

    public void setRankTagId(int rankTagId) {
        this.rankTagId = rankTagId;
    }

    public String getNiceUid() {
        return niceUid;
    }

    public void setNiceUid(String niceUid) {
        this.niceUid = niceUid;
    }

    public int getVipRank() {
        return vipRank;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
    }

    public String getContentMap() {
        return contentMap;
    }

    public void setContentMap(String contentMap) {
        this.contentMap = contentMap;
    }
}
