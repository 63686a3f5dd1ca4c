/*
 * Read-only skill item record: level, a success flag, skill id, success rate, fortune and the two
 * increments fortuneAdd and skillUpPropAdd. Nothing in the class sets these fields.
 */
package com.fenrora.commonlibrary.bean;

public class SkillItemBean {
    private int level;
    private boolean success;
    private int skillId;
    private int successRate;
    private int fortune;
    private int fortuneAdd;
    private int skillUpPropAdd;

    public int getLevel() { return level; }
    public boolean isSuccess() { return success; }
    public int getSkillId() { return skillId; }
    public int getSuccessRate() { return successRate; }
    public int getFortune() { return fortune; }
    public int getFortuneAdd() { return fortuneAdd; }
    public int getSkillUpPropAdd() { return skillUpPropAdd; }
}
