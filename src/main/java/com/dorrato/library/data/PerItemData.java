/*
 * One permission row holding a title, a subtitle and a permission string, which create sets
 * together on a fresh instance.
 */
package com.dorrato.library.data;

public class PerItemData {
    public String title;
    public String subTitle;
    public String permission;

    public static PerItemData create(String title, String subTitle, String permission) { PerItemData data = new PerItemData(); data.title = title; data.subTitle = subTitle; data.permission = permission; return data; }
}
