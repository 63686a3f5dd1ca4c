/*
 * Item with a title, a selected flag and an unread count. The four constructors fill a leading
 * subset of these fields and leave the rest at null, false or 0. For example, new GiftBoxBean("a",
 * true) has an unread count of 0. The setters let the selection and count change after creation.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class GiftBoxBean {

    private String title;

    private boolean isSelect;
    private int noReadCount;

    public GiftBoxBean() {
    }

    public GiftBoxBean(String title) {
        this.title = title;
    }

    public GiftBoxBean(String title, boolean isSelect) {
        this.title = title;
        this.isSelect = isSelect;
    }

    public GiftBoxBean(String title, boolean isSelect, int noReadCount) {
        this.title = title;
        this.isSelect = isSelect;
        this.noReadCount = noReadCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }
}
