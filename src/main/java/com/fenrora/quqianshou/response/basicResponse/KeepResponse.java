/*
 * Carries a reply with an error code, three integer income or score figures and a list of
 * Matchmaker entries that pair a uid with an income. Each member is a stored value behind a getter
 * and setter, with no checks or computation.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class KeepResponse {


    /**
     * error : 0
     * totalIncome : 99999
     * maxIncome : 99999
     * fifthScore : 150
     * matchmakers : [{"uid":"166734","income":"98766"},{"uid":"206071","income":"56343"},{"uid":"199590","income":"12345"}]
     */

    private int error;
    private int totalIncome;
    private int maxIncome;
    private int fifthScore;
    private ArrayList<Matchmaker> matchmakers;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getMaxIncome() {
        return maxIncome;
    }

    public void setMaxIncome(int maxIncome) {
        this.maxIncome = maxIncome;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public ArrayList<Matchmaker> getMatchmakers() {
        return matchmakers;
    }

    public void setMatchmakers(ArrayList<Matchmaker> matchmakers) {
        this.matchmakers = matchmakers;
    }

    /**
     * Declared as an inner class, not a static one, so each Matchmaker is tied to an enclosing
     * KeepResponse; outside code must write keepResponse.new Matchmaker() to create one.
     */
    public class Matchmaker {
        /**
         * uid : 166734
         * income : 98766
         */
        private String uid;
        /**
         * nickName is absent from the sample above and stays null unless it is set.
         */
        private String nickName;
        private int income;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }
    }
}
