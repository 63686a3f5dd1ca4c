/*
 * Profile of one user, shared by other responses such as FriendsResponse. It carries identity,
 * looks, location, and room, head and VIP fields, plus three flags that list code uses: apply,
 * selected and footer. It is Serializable, and every field is a String, int or boolean, so a whole
 * User can pass through Java serialization with no extra code.
 */
package com.fenrora.quqianshou.response;

import java.io.Serializable;

public class User implements Serializable {
    private String uid;
    private String nickName;
    private String avatar;
    /**
     * gender is numeric while age and height are strings, so any comparison of ages must parse
     * them first.
     */
    private int gender;
    private String age;
    private String height;
    private String location;
    private String declaration;
    private String rid;
    private String roomType;
    private String headId;
    private String headType;
    private String vipType;
    private int amount;
    /**
     * apply, selected and footer start false. Only apply and selected have setters.
     */
    private boolean apply;
    private boolean selected;
    private boolean footer;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    /**
     * height can be set but has no getter in this class.
     */
    public void setHeight(String height) { this.height = height; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getDeclaration() { return declaration; }
    /**
     * The fields from declaration through amount have getters only, so they hold whatever was
     * filled in when the object was built from data.
     */
    public String getRid() { return rid; }
    public String getRoomType() { return roomType; }
    public String getHeadId() { return headId; }
    public String getHeadType() { return headType; }
    public String getVipType() { return vipType; }
    public int getAmount() { return amount; }
    public boolean isApply() { return apply; }
    public void setApply(boolean apply) { this.apply = apply; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    /**
     * footer has no setter here, so it stays false unless it is filled in when the object is built
     * from data.
     */
    public boolean isFooter() { return footer; }
}
