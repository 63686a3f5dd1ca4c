/*
 * Holds team summary data: code and error values, a show flag, levels, scores, member data, invite
 * counts and incomes. Members are kept as a raw Gson JsonObject, so callers read its keys
 * themselves, while the scores come as a list of boxed integers. Every member is a plain field
 * with a getter and setter.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TeamMainInfoResponse {
    private int code;
    private int error;

    /**
     * Reads false when never set.
     */
    private boolean teamShow;

    /**
     * level and teamLevel are two separate ints; nothing here keeps them equal.
     */
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isTeamShow() {
        return teamShow;
    }

    public void setTeamShow(boolean teamShow) {
        this.teamShow = teamShow;
    }

    private int teamLevel;
    private int teamScore;
    /**
     * Kept as a JsonObject tree; reading it needs key names, which are not fixed here.
     */
    private JsonObject teamMembers;
    /**
     * inviteMatchmakers is a separate count from inviteCounts.
     */
    private int inviteMatchmakers;
    private int inviteCounts; // 邀请总数

    private int directIncome;
    private int teamIncome;
    /**
     * Elements are Integer objects, so an entry may be null, and unboxing a null entry to int
     * throws NullPointerException.
     */
    private ArrayList<Integer> teamScores;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(int teamLevel) {
        this.teamLevel = teamLevel;
    }

    public int getTeamScore() {
        return teamScore;
    }

    public void setTeamScore(int teamScore) {
        this.teamScore = teamScore;
    }

    public JsonObject getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(JsonObject teamMembers) {
        this.teamMembers = teamMembers;
    }

    public int getInviteMatchmakers() {
        return inviteMatchmakers;
    }

    public void setInviteMatchmakers(int inviteMatchmakers) {
        this.inviteMatchmakers = inviteMatchmakers;
    }

    public int getInviteCounts() {
        return inviteCounts;
    }

    public void setInviteCounts(int inviteCounts) {
        this.inviteCounts = inviteCounts;
    }

    public int getDirectIncome() {
        return directIncome;
    }

    public void setDirectIncome(int directIncome) {
        this.directIncome = directIncome;
    }

    public int getTeamIncome() {
        return teamIncome;
    }

    public void setTeamIncome(int teamIncome) {
        this.teamIncome = teamIncome;
    }

    public ArrayList<Integer> getTeamScores() {
        return teamScores;
    }

    public void setTeamScores(ArrayList<Integer> teamScores) {
        this.teamScores = teamScores;
    }
}
