/*
 * Holds text values for crown, revere and the sponsor bounds plus index positions for avatars,
 * names and one text slot, all exposed by plain accessors.
 */
package com.fenrora.commonlibrary.bean;

import java.util.List;

public class KtvPagBean {

    private String crown;
    private String revere;
    /**
     * The sponsor bounds are text, so comparing them as numbers needs parsing first.
     */
    private String sponsorMin;
    private String sponsorMax;
    /**
     * Both index lists are stored and returned by reference, so editing a list obtained from a
     * getter changes this bean's data, and each getter returns null until its setter runs.
     */
    private List<Integer> replaceAvatarIndex;
    private List<Integer> replaceNameIndex;
    /**
     * Defaults to 0 when never set, which reads the same as an explicit index of 0.
     */
    private int replaceTextIndex;

    public int getReplaceTextIndex() {
        return replaceTextIndex;
    }

    public void setReplaceTextIndex(int replaceTextIndex) {
        this.replaceTextIndex = replaceTextIndex;
    }

    public List<Integer> getReplaceNameIndex() {
        return replaceNameIndex;
    }

    public void setReplaceNameIndex(List<Integer> replaceNameIndex) {
        this.replaceNameIndex = replaceNameIndex;
    }

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
        this.replaceAvatarIndex = replaceAvatarIndex;
    }

    public String getCrown() {
        return crown;
    }

    public void setCrown(String crown) {
        this.crown = crown;
    }

    public String getRevere() {
        return revere;
    }

    public void setRevere(String revere) {
        this.revere = revere;
    }

    public String getSponsorMin() {
        return sponsorMin;
    }

    public void setSponsorMin(String sponsorMin) {
        this.sponsorMin = sponsorMin;
    }

    public String getSponsorMax() {
        return sponsorMax;
    }

    public void setSponsorMax(String sponsorMax) {
        this.sponsorMax = sponsorMax;
    }
}
