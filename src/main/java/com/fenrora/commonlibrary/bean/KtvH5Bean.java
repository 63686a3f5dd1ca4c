/*
 * Five read-only strings, day, week and month plus an owner rule and a common rule, each null when
 * never set.
 */
package com.fenrora.commonlibrary.bean;

public class KtvH5Bean {
    private String day;
    private String week;
    private String month;
    private String ruleOwner;
    private String ruleCommon;

    public String getDay() { return day; }
    public String getWeek() { return week; }
    public String getMonth() { return month; }
    public String getRuleOwner() { return ruleOwner; }
    public String getRuleCommon() { return ruleCommon; }
}
