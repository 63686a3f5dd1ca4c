/*
 * Holds a room update listing avatar strings under a route and type. It also carries angel data (a
 * Gson JsonObject of angel infos, a status and a list of AngelRankResponse senders), a red-packet
 * flag and type, and a top sponsor with its id. Accessors pass values straight through, and
 * toString reports only part of the state.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.google.gson.JsonObject;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;

import java.util.ArrayList;

public class ActionRoomTopAvatar {
    private String route;
    private String type;
    private ArrayList<String> avatars;
    private JsonObject angelInfos;
    private String angelStatus;
    private ArrayList<AngelRankResponse> angelSends;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean redPacketRain;
    private String redPacketType;
    private AngelRankResponse topSponsor;
    private String topSponsorId;

    public String getTopSponsorId() {
        return topSponsorId;
    }

    public void setTopSponsorId(String topSponsorId) {
        this.topSponsorId = topSponsorId;
    }

    public AngelRankResponse getTopSponsor() {
        return topSponsor;
    }

    public void setTopSponsor(AngelRankResponse topSponsor) {
        this.topSponsor = topSponsor;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }

    public boolean isRedPacketRain() {
        return redPacketRain;
    }

    public void setRedPacketRain(boolean redPacketRain) {
        this.redPacketRain = redPacketRain;
    }

    public JsonObject getAngelInfos() {
        return angelInfos;
    }

    public void setAngelInfos(JsonObject angelInfos) {
        this.angelInfos = angelInfos;
    }

    /**
     * Reads the angelStatus field, though the getter and setter spell the property angelStauts, so
     * callers must use that spelling.
     */
    public String getAngelStauts() {
        return angelStatus;
    }

    public void setAngelStauts(String angelStauts) {
        this.angelStatus = angelStauts;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AngelRankResponse> getAngelSends() {
        return angelSends;
    }

    public void setAngelSends(ArrayList<AngelRankResponse> angelSends) {
        this.angelSends = angelSends;
    }

    /**
     * Prints only route, type and avatars. With route "r", type "t" and avatars [a] it yields
     * ActionRoomTopAvatar{route='r', type='t', avatars=[a]}, and null fields print as null.
     */
    @Override
    public String toString() {
        return "ActionRoomTopAvatar{" +
                "route='" + route + '\'' +
                ", type='" + type + '\'' +
                ", avatars=" + avatars +
                '}';
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<String> avatars) {
        this.avatars = avatars;
    }
}
