/*
 * Carries a chest refresh push: a status, the chest open time, the top world-gift receivers
 * excluding the owner, and the big-reward winner's name. All of these are set and read through
 * plain accessors with no checks.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;

public class ChestRefreshBean {

    /**
     * A status code kept as delivered; this class neither defines nor checks its values.
     */
    private int status;
    //宝箱开启时间
    private int countTime;

    //排除房主 世界礼物接收人数前三
    private ArrayList<EnterRoom.Rank> ranks;
    //大奖人员名称
    private String bigReward;

    public String getBigReward() {
        return bigReward;
    }

    public void setBigReward(String bigReward) {
        this.bigReward = bigReward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public ArrayList<EnterRoom.Rank> getRanks() {
        return ranks;
    }

    public void setRanks(ArrayList<EnterRoom.Rank> ranks) {
        this.ranks = ranks;
    }

    public int getCountTime() {
        return countTime;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }
}
