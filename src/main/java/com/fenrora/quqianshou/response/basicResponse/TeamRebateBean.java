/*
 * A read-only profile of one team member: ids, name, avatar, gender, age, height, location, a room
 * id and type, a team level, and daily and total income. Only gender and teamLevel are ints. Every
 * other field, income and age included, is a String, so any arithmetic needs parsing first.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class TeamRebateBean {
    private String uid;
    private String niceUid;
    private String nickName;
    private String avatar;
    private int gender;
    private String age;
    private String height;
    private String location;
    private String rid;
    private String roomType;
    private int teamLevel;
    private String dayIncome;
    private String totalIncome;

    public String getUid() { return uid; }
    public String getNiceUid() { return niceUid; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public String getAge() { return age; }
    public String getHeight() { return height; }
    public String getLocation() { return location; }
    public String getRid() { return rid; }
    public String getRoomType() { return roomType; }
    public int getTeamLevel() { return teamLevel; }
    public String getDayIncome() { return dayIncome; }
    public String getTotalIncome() { return totalIncome; }
}
