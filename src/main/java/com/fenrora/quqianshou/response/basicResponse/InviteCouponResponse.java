/*
 * Holds one reply about invitations: an error code, the caller's invite count, diamond and coupon
 * totals, and a list of Rank entries, each read and written through plain getters and setters.
 * Field names follow the sample JSON in the class comment. Nothing is checked or derived; every
 * value is stored as given and returned as is.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class InviteCouponResponse {


    /**
     * error : 0
     * inviteNum : 12
     * inviteDiamond : 400
     * inviteCoupon : 8
     * ranks : [{"uid":"123454","diamond":"1000","coupon":5},{"uid":"153454","diamond":"800","coupon":5},{"uid":"123924","diamond":"600","coupon":5},{"uid":"923504","diamond":"500","coupon":5},{"uid":"123567","diamond":"400","coupon":5}]
     */

    private int error;
    /**
     * inviteNum and inviteDiamond are Strings while inviteCoupon is an int, so code that sums or
     * compares these must parse the two strings first.
     */
    private String inviteNum;
    private String inviteDiamond;
    private int inviteCoupon;
    /**
     * Stays null until setRanks runs, so readers should check for null as well as for an empty
     * list.
     */
    private ArrayList<Rank> ranks;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getInviteDiamond() {
        return inviteDiamond;
    }

    public void setInviteDiamond(String inviteDiamond) {
        this.inviteDiamond = inviteDiamond;
    }

    public int getInviteCoupon() {
        return inviteCoupon;
    }

    public void setInviteCoupon(int inviteCoupon) {
        this.inviteCoupon = inviteCoupon;
    }

    public ArrayList<Rank> getRanks() {
        return ranks;
    }

    public void setRanks(ArrayList<Rank> ranks) {
        this.ranks = ranks;
    }

    public static class Rank {
        /**
         * uid : 123454
         * diamond : 1000
         * coupon : 5
         */

        private String nickName;
        private String uid;
        private String diamond;
        private int coupon;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public int getCoupon() {
            return coupon;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }
    }
}
