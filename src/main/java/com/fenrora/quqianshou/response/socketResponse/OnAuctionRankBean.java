/*
 * Holds the auction ranking as a list of EnterRoom.Speaker entries, read and replaced whole
 * through a plain getter and setter; an unset list stays null.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;

public class OnAuctionRankBean {

    //竞拍排行
    private ArrayList<EnterRoom.Speaker> auctionRank;

    public ArrayList<EnterRoom.Speaker> getAuctionRank() {
        return auctionRank;
    }

    public void setAuctionRank(ArrayList<EnterRoom.Speaker> auctionRank) {
        this.auctionRank = auctionRank;
    }
}
