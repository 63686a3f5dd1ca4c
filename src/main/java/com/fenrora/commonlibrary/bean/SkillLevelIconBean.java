/*
 * Read-only record of a stage number with a normal icon and a gray icon.
 */
package com.fenrora.commonlibrary.bean;

public class SkillLevelIconBean {
    private int stage;
    private String icon;
    private String iconGray;

    public int getStage() { return stage; }
    public String getIcon() { return icon; }
    public String getIconGray() { return iconGray; }
}
