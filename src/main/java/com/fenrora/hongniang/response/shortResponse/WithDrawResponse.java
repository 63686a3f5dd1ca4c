/*
 * Holds an error code, a withdraw count, a list of withdraw amounts, a notice text, a link string
 * and a lock flag, each read and written through a plain getter and setter.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class WithDrawResponse {

    private int error;
    private int withdrawCount;
    /**
     * Boxed Integer list, null until set. A null element throws NullPointerException if unboxed to
     * int, and the getter returns the same list.
     */
    private ArrayList<Integer> withdrawAmounts;
    private String notice;
    private String attentionUrl;
    private boolean lock;

    //查看限制内容
    public String getAttentionUrl() {
        return attentionUrl;
    }

    public void setAttentionUrl(String attentionUrl) {
        this.attentionUrl = attentionUrl;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getWithdrawCount() {
        return withdrawCount;
    }

    public void setWithdrawCount(int withdrawCount) {
        this.withdrawCount = withdrawCount;
    }

    public ArrayList<Integer> getWithdrawAmounts() {
        return withdrawAmounts;
    }

    public void setWithdrawAmounts(ArrayList<Integer> withdrawAmounts) {
        this.withdrawAmounts = withdrawAmounts;
    }
}
