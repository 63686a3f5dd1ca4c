/*
 * Holds team level and score values, invite counts, incomes and a list of team scores, each behind
 * a plain getter and setter. The team members are kept as a raw Gson JsonObject.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TeamMainInfoResponse {

    /**
     * code and error both start at 0 and are set independently of each other.
     */
    private int code;
    private int error;
    private int teamLevel;
    private int teamScore;
    /**
     * Kept as an untyped JsonObject, so this class does not fix its keys or value shapes, and
     * readers must check each member before using it. The getter returns the same mutable object.
     */
    private JsonObject teamMembers;
    private int inviteMatchmakers;
    private int inviteCounts;
    private int directIncome;
    private int teamIncome;
    /**
     * Holds boxed Integers, so a null element throws NullPointerException when unboxed to int. The
     * list itself is null until set.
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
