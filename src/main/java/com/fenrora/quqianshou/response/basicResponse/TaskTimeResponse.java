/*
 * A date string and an int named second, both read-only.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class TaskTimeResponse {
    private String date;
    private int second;

    public String getDate() { return date; }
    public int getSecond() { return second; }
}
