/*
 * Status response holding two raw Gson JsonObject values, bags and enter, an int diamond total and
 * a list of GiftRecordTotalBean records. bags and enter stay untyped, so callers walk their keys
 * themselves. Each gift record is a typed bean whose fields follow the keys in the sample on it.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.google.gson.JsonObject;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class YdWawaResponse extends BaseStatusResponse {
    /**
     * Kept as a JsonObject rather than a typed bean, so any key set is stored as received and
     * reading it needs the JsonObject API. It is null until set.
     */
    private JsonObject bags;
    private JsonObject enter;
    private int diamond;
    /**
     * Null until set; getGiftRecordTotal returns the stored list itself.
     */
    private List<GiftRecordTotalBean> giftRecordTotal;

    public JsonObject getBags() {
        return bags;
    }

    public void setBags(JsonObject bags) {
        this.bags = bags;
    }

    public JsonObject getEnter() {
        return enter;
    }

    public void setEnter(JsonObject enter) {
        this.enter = enter;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public List<GiftRecordTotalBean> getGiftRecordTotal() {
        return giftRecordTotal;
    }

    public void setGiftRecordTotal(List<GiftRecordTotalBean> giftRecordTotal) {
        this.giftRecordTotal = giftRecordTotal;
    }

    /**
     * One gift total line, whose fields use the keys shown in the sample below. giftId, img, name
     * and popupPic are Strings, while count, diamond, enterId, money and rewardId are ints.
     */
    public static class GiftRecordTotalBean {
        /**
         * count : 4
         * diamond : 20000
         * enterId : 1097
         * giftId : 220
         * img : 201807/fc9b6327744030ba7b121f0d2271982a
         * money : 0
         * name : 西瓜[4-4]
         * popupPic : 201809/dd8958171883d004c6c3c8d0ffbb51fd.png
         * rewardId : 2
         */

        private int count;
        /**
         * An int, like the sample's 20000, separate from the outer response's diamond field.
         */
        private int diamond;
        private int enterId;
        /**
         * A String even though the sample's giftId is the number 220, so callers compare it as
         * text.
         */
        private String giftId;
        private String img;
        private int money;
        private String name;
        private String popupPic;
        private int rewardId;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getEnterId() {
            return enterId;
        }

        public void setEnterId(int enterId) {
            this.enterId = enterId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPopupPic() {
            return popupPic;
        }

        public void setPopupPic(String popupPic) {
            this.popupPic = popupPic;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getRewardId() {
            return rewardId;
        }

        public void setRewardId(int rewardId) {
            this.rewardId = rewardId;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

}
