/*
 * Two public fields, a content string and an int id.
 */
package com.fenrora.commonlibrary.bean;

/**
 * 百万进击的配置
 */
public class SlotConfigBean {

    public String content;
    public int id;

}
