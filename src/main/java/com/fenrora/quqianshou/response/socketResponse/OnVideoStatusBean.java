/*
 * Pairs a user id with that user's video status code through plain accessors; the int status is 0
 * when unset.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class OnVideoStatusBean {
    //视频状态
    private String uid;
    private int videoStatus;

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
