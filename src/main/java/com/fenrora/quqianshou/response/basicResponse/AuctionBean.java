/*
 * One auction choice in a list: an id, a title and a select flag, with a gift price and gift
 * amount that are optional.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class AuctionBean {
    private int id;
    private String title;
    private boolean select;
    private int giftPrice;
    private int giftAmount;

    public AuctionBean(int id, String title, boolean select) { this.id = id; this.title = title; this.select = select; }
    /**
     * Chains to the three-argument constructor, then sets the gift price and amount. With the
     * shorter constructor both stay 0.
     */
    public AuctionBean(int id, String title, boolean select, String img, int giftPrice, int giftAmount) { this(id, title, select); this.giftPrice = giftPrice; this.giftAmount = giftAmount; }
    public int getId() { return id; }
    public String getTitle() { return title; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public int getGiftPrice() { return giftPrice; }
    public int getGiftAmount() { return giftAmount; }
}
