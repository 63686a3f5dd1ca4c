/*
 * Wraps one string key, which is set only through the constructor.
 */
package com.fenrora.commonlibrary.nama.entity;

public class FaceBeautyBean {
    private String key;

    public FaceBeautyBean(String key) { this.key = key; }
}
