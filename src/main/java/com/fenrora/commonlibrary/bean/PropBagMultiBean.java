/*
 * Read-only pair of an int amount and a string content.
 */
package com.fenrora.commonlibrary.bean;

public class PropBagMultiBean {
    private int amount;
    private String content;

    public int getAmount() { return amount; }
    public String getContent() { return content; }
}
