package com.fenrora.commonlibrary.bean;

public class SkillItemBean {
    private int level;
    private boolean success;

    public int getLevel() { return level; }
    public boolean isSuccess() { return success; }
}
