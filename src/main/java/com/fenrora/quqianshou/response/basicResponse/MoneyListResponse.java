/*
 * Carries an error code, a count and a list of MoneyListBean entries, each stored and returned
 * without checks; the sample in the class comment shows list entries with an id, an amount and a
 * fee.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class MoneyListResponse {

    /**
     * error : 0
     * moneyCount:1
     * moneyList : [{"id":1561532460426,"amount":"100","fee":1},{"id":1561532461001,"amount":"200","fee":2},{"id":1561532461730,"amount":"300","fee":3},{"id":1561532462441,"amount":"50","fee":0},{"id":1561532462913,"amount":"100","fee":0},{"id":1561532463257,"amount":"500","fee":0}]
     */

    private int error;
    /**
     * moneyCount is stored separately from moneyList, so nothing here keeps it equal to the list's
     * size.
     */
    private int moneyCount;
    private ArrayList<MoneyListBean> moneyList;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }


    public ArrayList<MoneyListBean> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(ArrayList<MoneyListBean> moneyList) {
        this.moneyList = moneyList;
    }

    public int getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(int moneyCount) {
        this.moneyCount = moneyCount;
    }
}
