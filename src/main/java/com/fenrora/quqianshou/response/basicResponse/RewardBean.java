/*
 * An id string with a count, both settable, so instances can be built in code.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class RewardBean {
    private String id;
    private int count;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
