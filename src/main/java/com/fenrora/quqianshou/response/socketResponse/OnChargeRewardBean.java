/*
 * Carries a list of holiday recharge reward items, reusing the nested RewardsBean type from
 * ChargeRewardBean. Its getter and setter pass the list through unchanged, and the list stays null
 * when unset.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;

import java.util.List;

public class OnChargeRewardBean {
    //节日充值礼包
    private List<ChargeRewardBean.RewardListBean.RewardsBean> rewardList;

    public List<ChargeRewardBean.RewardListBean.RewardsBean> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<ChargeRewardBean.RewardListBean.RewardsBean> rewardList) {
        this.rewardList = rewardList;
    }
}
