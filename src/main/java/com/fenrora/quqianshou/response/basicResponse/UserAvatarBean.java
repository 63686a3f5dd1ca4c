/*
 * Profile editing state: the current avatar list, name and declaration, their check counterparts,
 * a list of photo pairs, and counts with their limits.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class UserAvatarBean {
    private int error;
    /**
     * These are public fields, read and written directly; only error is private.
     */
    public List<String> avatar;
    public String nickName;
    public String declaration;
    public String checkAvatar;
    public String checkNickName;
    public String checkDeclaration;
    public List<CheckPhotoBean> checkPhoto;
    public int avatarCount;
    public int avatarLimit;
    public int photoCount;
    public int photoLimit;

    public int getError() { return error; }

    public static class CheckPhotoBean {
        public String photo;
        public String oldPhoto;
    }
}
