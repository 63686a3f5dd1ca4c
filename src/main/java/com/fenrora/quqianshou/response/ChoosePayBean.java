/*
 * Row model for a multi-type list of pay options. The pay type doubles as the item view type, so
 * each distinct payType value picks its own row layout.
 */
package com.fenrora.quqianshou.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChoosePayBean implements MultiItemEntity {
    private int payType;
    private String title;
    private String titleTag;
    private boolean select;

    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    /**
     * Returns payType, so calling setPayType also changes which view type this row reports.
     */
    @Override
    public int getItemType() { return payType; }
    public void setTitle(String title) { this.title = title; }
    public void setTitleTag(String titleTag) { this.titleTag = titleTag; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
