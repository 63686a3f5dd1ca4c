/*
 * World-chat broadcast with a type, a show range, sender and receiver avatars and genders, a
 * content template id with index lists and string replacements, a pag value and a list of priority
 * uids. isNotValid gates use on contentMapId and pag both being non-empty, and every other field
 * is returned as stored.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.HashMap;
import java.util.List;

public class ChatWorldMessage {
    private String type;
    private int showRange;
    private String uid;
    private String avatar;
    private int gender;
    private String receiverAvatar;
    private int receiverGender;
    /**
     * These are boxed Integer lists, so an element can be null, and unboxing a null element throws
     * NullPointerException.
     */
    private List<Integer> replaceAvatarIndex;
    private List<Integer> replaceTextIndex;
    private String contentMapId;
    private HashMap<String, String> replaces;
    private String pag;
    /**
     * Returned as the same list instance; null when absent.
     */
    private List<String> priorityUids;

    /** The love-level broadcast is built from contentMapId's template and played as pag. */
    public boolean isNotValid() { return contentMapId == null || contentMapId.isEmpty() || pag == null || pag.isEmpty(); }
    public String getType() { return type; }
    public int getShowRange() { return showRange; }
    public String getUid() { return uid; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public String getReceiverAvatar() { return receiverAvatar; }
    public int getReceiverGender() { return receiverGender; }
    public List<Integer> getReplaceAvatarIndex() { return replaceAvatarIndex; }
    public List<Integer> getReplaceTextIndex() { return replaceTextIndex; }
    public String getContentMapId() { return contentMapId; }
    public HashMap<String, String> getReplaces() { return replaces; }
    public String getPag() { return pag; }
    public List<String> getPriorityUids() { return priorityUids; }
}
