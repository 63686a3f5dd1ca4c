/*
 * Describes one gift package entry: a gift id and type, a Gift object from the common library,
 * total and sent amounts, an end time, a list of PackageGiftBean items and a select flag. Every
 * field has a setter, so the bean can be built or edited in code.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.Gift;
import java.util.List;

public class PackageBean {
    private int giftId;
    private int type;
    private Gift gift;
    private int totalAmount;
    private int sendTotalAmount;
    private long curEndTime;
    private List<PackageGiftBean> curGiftList;
    /**
     * UI selection state, kept separate from the package data and toggled through setSelect.
     */
    private boolean select;

    public int getGiftId() { return giftId; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public void setType(int type) { this.type = type; }
    public Gift getGift() { return gift; }
    public void setGift(Gift gift) { this.gift = gift; }
    public int getTotalAmount() { return totalAmount; }
    public void setTotalAmount(int totalAmount) { this.totalAmount = totalAmount; }
    public int getSendTotalAmount() { return sendTotalAmount; }
    public void setSendTotalAmount(int sendTotalAmount) { this.sendTotalAmount = sendTotalAmount; }
    public long getCurEndTime() { return curEndTime; }
    public void setCurEndTime(long curEndTime) { this.curEndTime = curEndTime; }
    public void setCurGiftList(List<PackageGiftBean> curGiftList) { this.curGiftList = curGiftList; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
