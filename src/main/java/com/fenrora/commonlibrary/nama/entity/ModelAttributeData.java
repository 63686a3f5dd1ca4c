/*
 * Holds four doubles (standard, stand, minRange, maxRange), set by its single constructor; the
 * class exposes no accessors.
 */
package com.fenrora.commonlibrary.nama.entity;

public class ModelAttributeData {
    private double standard;
    private double stand;
    private double minRange;
    private double maxRange;

    public ModelAttributeData(double standard, double stand, double minRange, double maxRange) { this.standard = standard; this.stand = stand; this.minRange = minRange; this.maxRange = maxRange; }
}
