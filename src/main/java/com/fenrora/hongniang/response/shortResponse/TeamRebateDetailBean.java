/*
 * Holds code, error and three Gson JsonObject trees for team members, day incomes and total
 * incomes, each behind a plain getter and setter. The objects are stored and returned as the same
 * mutable trees, so changes a caller makes through a getter show up in this bean.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

public class TeamRebateDetailBean {

    private int code;
    private int error;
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
