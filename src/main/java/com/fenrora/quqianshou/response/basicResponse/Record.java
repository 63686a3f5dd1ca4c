/*
 * A read-only ranked entry with a rank, an amount, a String score, a type and a creation time.
 * Nested Record classes elsewhere in the package share its simple name, so the imports decide
 * which one a file uses.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class Record {
    private String uid;
    private String nickName;
    private int rank;
    private int amount;
    private String score;
    private int type;
    private long createTime;

    public String getUid() { return uid; }
    public String getNickName() { return nickName; }
    public int getRank() { return rank; }
    public int getAmount() { return amount; }
    public String getScore() { return score; }
    public int getType() { return type; }
    public long getCreateTime() { return createTime; }
}
