/*
 * Read-only data for one skill level: id, level, prop, diamond, fortuneMax and the effectShow
 * strings. getEffectShow hands out the field itself, which may be null.
 */
package com.fenrora.commonlibrary.bean;

import java.util.List;

public class SkillLevelBean {
    private int id;
    private int level;
    private int prop;
    private int diamond;
    private List<String> effectShow;
    private int fortuneMax;

    public int getId() { return id; }
    public int getLevel() { return level; }
    public int getProp() { return prop; }
    public int getDiamond() { return diamond; }
    public List<String> getEffectShow() { return effectShow; }
    public int getFortuneMax() { return fortuneMax; }
}
