/*
 * Holds an int error code and a list of integers under data, both read-only.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class CashBalanceBean {
    private int error;
    private List<Integer> data;

    public int getError() { return error; }
    public List<Integer> getData() { return data; }
}
