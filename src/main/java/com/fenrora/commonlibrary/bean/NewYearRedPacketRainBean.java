/*
 * A single public field naming the suit effect for this event.
 */
package com.fenrora.commonlibrary.bean;

public class NewYearRedPacketRainBean {
    //套装效果
    public String effectSuitName;
}
