/*
 * Rewards grouped per charge option. The response holds an error code and a list of entries, and
 * each entry pairs a chargeId with its rewards. The entries and their reward items are
 * Serializable, so one entry can be passed on alone, but the outer response is not Serializable.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.io.Serializable;
import java.util.List;

public class ChargeRewardBean {
    private int error;
    private List<RewardListBean> rewardList;

    public int getError() { return error; }
    public List<RewardListBean> getRewardList() { return rewardList; }

    public static class RewardListBean implements Serializable {
        private String chargeId;
        private List<RewardsBean> rewards;

        public String getChargeId() { return chargeId; }
        public List<RewardsBean> getRewards() { return rewards; }

        /**
         * A reward item with an int type, an image, text content and an effect id.
         */
        public static class RewardsBean implements Serializable {
            private int type;
            private String img;
            private String content;
            private int effectId;

            public int getType() { return type; }
            public String getImg() { return img; }
            public String getContent() { return content; }
            public int getEffectId() { return effectId; }
        }
    }
}
