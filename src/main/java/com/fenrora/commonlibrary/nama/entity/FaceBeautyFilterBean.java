/*
 * Holds a filter key and its intensity, both changeable through setters; the intensity starts at
 * 0.4 unless the two-argument constructor sets it.
 */
package com.fenrora.commonlibrary.nama.entity;

public class FaceBeautyFilterBean {
    /**
     * Default used by the one-argument constructor; buildFilters passes 0 only for origin.
     */
    private double intensity = 0.4;
    private String key;

    public FaceBeautyFilterBean(String key) {
        this.key = key;
    }

    public FaceBeautyFilterBean(String key, double value) {
        this.key = key;
        this.intensity = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getIntensity() {
        return intensity;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }
}
