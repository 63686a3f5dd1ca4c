/*
 * Holds one heart-choice message: the route, the acting uid and the chosen uid, a score kept as
 * text, and a Gson JsonObject of heart scores, each reachable through a plain getter and setter.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.google.gson.JsonObject;

public class ActionChooseHeart {

    private String chooseUid;
    private String route;
    /**
     * Kept as a String, so callers must parse it themselves; a value like "12" needs
     * Integer.parseInt before any arithmetic.
     */
    private String score;
    private String uid;
    private JsonObject heartScores;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public JsonObject getHeartScores() {
        return heartScores;
    }

    public void setHeartScores(JsonObject heartScores) {
        this.heartScores = heartScores;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChooseUid() {
        return chooseUid;
    }

    public void setChooseUid(String chooseUid) {
        this.chooseUid = chooseUid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
