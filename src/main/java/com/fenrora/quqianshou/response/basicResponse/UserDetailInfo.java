/*
 * A read-only pair of strings, name and content, with no setters.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class UserDetailInfo {
    private String name;
    private String content;

    public String getName() { return name; }
    public String getContent() { return content; }
}
