/*
 * Carries an error code, a totals count and a list of ReceiveRanksBean rows, each with nickName,
 * avatar, age, gender, location and an int amount, all getter-only. Nothing here ties totals to
 * the list size, so the two may differ, and receiveRanks is null when unset.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class ReceiveRankAngelBean {
    private int error;
    private int totals;
    private List<ReceiveRanksBean> receiveRanks;

    public int getError() { return error; }
    public int getTotals() { return totals; }
    public List<ReceiveRanksBean> getReceiveRanks() { return receiveRanks; }

    public static class ReceiveRanksBean {
        private String nickName;
        private String avatar;
        private int age;
        private int gender;
        private String location;
        private int amount;

        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getAge() { return age; }
        public int getGender() { return gender; }
        public String getLocation() { return location; }
        public int getAmount() { return amount; }
    }
}
