/*
 * Status response whose payload sits in a nested ResponseBean under the response field. The
 * payload holds several keyed maps plus the coin and diamond totals. Callers read it as
 * getResponse() and then the wanted map or amount. getResponse() gives null until setResponse has
 * stored a payload.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.HashMap;

public class RouteSaluteBean extends BaseStatusResponse {
    private ResponseBean response;
    public ResponseBean getResponse() {
        return response;
    }


    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Payload of the route salute reply. Every map field stays null until its setter runs. Each
     * getter hands back the stored map itself, so changes made through it alter this bean.
     */
    public static class ResponseBean {
        private HashMap<String, String> goods;
        private HashMap<String,String> effect;
        /**
         * The only map whose values are Integer counts; the other maps hold String values.
         */
        private HashMap<String,Integer> saluteDebris;
        private HashMap<String,String> roomCard;
        private HashMap<String,String> gift;
        private int money;//用户金币数
        /**
         * Held as a long, unlike the int money field, so diamond totals past Integer.MAX_VALUE
         * (2147483647) still fit.
         */
        private long diamond;

        public HashMap<String, String> getGoods() {
            return goods;
        }

        public void setGoods(HashMap<String, String> goods) {
            this.goods = goods;
        }

        public HashMap<String, String> getEffect() {
            return effect;
        }

        public void setEffect(HashMap<String, String> effect) {
            this.effect = effect;
        }

        public HashMap<String, Integer> getSaluteDebris() {
            return saluteDebris;
        }

        public void setSaluteDebris(HashMap<String, Integer> saluteDebris) {
            this.saluteDebris = saluteDebris;
        }

        public HashMap<String, String> getRoomCard() {
            return roomCard;
        }

        public void setRoomCard(HashMap<String, String> roomCard) {
            this.roomCard = roomCard;
        }

        public HashMap<String, String> getGift() {
            return gift;
        }

        public void setGift(HashMap<String, String> gift) {
            this.gift = gift;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getDiamond() {
            return diamond;
        }

        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }
    }
}
