/*
 * Title and content of a permission tip, set once by the constructor and only read afterwards.
 */
package com.dorrato.library.data;

public class PermissionTipData {
    private String title;
    private String content;

    public PermissionTipData(String title, String content) { this.title = title; this.content = content; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
