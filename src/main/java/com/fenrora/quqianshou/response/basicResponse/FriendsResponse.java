/*
 * Holds an error code plus two lists of the shared User model, friendList and applyList, so both
 * lists carry the same User fields, including its apply flag.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.quqianshou.response.User;
import java.util.List;

public class FriendsResponse {
    private int error;
    private List<User> friendList;
    private List<User> applyList;

    public int getError() { return error; }
    public List<User> getFriendList() { return friendList; }
    public List<User> getApplyList() { return applyList; }
}
