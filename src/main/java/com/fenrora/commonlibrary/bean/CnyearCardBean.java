/*
 * Read-only pair of an int id and a message image string.
 */
package com.fenrora.commonlibrary.bean;

public class CnyearCardBean {
    private int id;
    private String messageImg;

    public int getId() { return id; }
    public String getMessageImg() { return messageImg; }
}
