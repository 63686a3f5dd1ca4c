/*
 * Holds a code and an error value plus three raw Gson JsonObject trees for team members, daily
 * incomes and total incomes, exposed through plain getters and setters.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.google.gson.JsonObject;

public class TeamRebateDetailBean {

    private int code;
    private int error;
    /**
     * These objects have no typed fields, so callers read them by key, and JsonObject.get gives
     * null for a missing key; each field is null until set.
     */
    private JsonObject teamMembers;
    private JsonObject dayIncomes;
    private JsonObject totalIncomes;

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

    public JsonObject getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(JsonObject teamMembers) {
        this.teamMembers = teamMembers;
    }

    public JsonObject getDayIncomes() {
        return dayIncomes;
    }

    public void setDayIncomes(JsonObject dayIncomes) {
        this.dayIncomes = dayIncomes;
    }

    public JsonObject getTotalIncomes() {
        return totalIncomes;
    }

    public void setTotalIncomes(JsonObject totalIncomes) {
        this.totalIncomes = totalIncomes;
    }
}
