/*
 * Pairs an int auctionStatus, which reads 0 when unset, with an AuctionInfoBean that stays null
 * when unset; both are getter-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.quqianshou.response.basicResponse.AuctionInfoBean;

public class OnActionInfo {
    private int auctionStatus;
    private AuctionInfoBean auctionInfo;

    public int getAuctionStatus() { return auctionStatus; }
    public AuctionInfoBean getAuctionInfo() { return auctionInfo; }
}
