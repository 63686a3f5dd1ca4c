/*
 * Holder for a raw Gson JsonObject of tasks plus an error code, income and count ints, and a
 * supervisor string, each with a plain getter and setter. The tasks object is kept unparsed, so
 * callers must read its structure themselves. getTasks returns the stored reference, so edits made
 * through it change this object's data. Ints default to 0, and the string and object default to
 * null when absent.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.google.gson.JsonObject;

public class GoldConditionResponse {

    private JsonObject tasks;
    private int error;
    private int totalIncome;
    private int incomeNum;
    private int teamNum;
    private int hostNum;
    private String supervisor;

    public JsonObject getTasks() {
        return tasks;
    }

    public void setTasks(JsonObject tasks) {
        this.tasks = tasks;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public int getHostNum() {
        return hostNum;
    }

    public void setHostNum(int hostNum) {
        this.hostNum = hostNum;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public int getIncomeNum() {
        return incomeNum;
    }

    public void setIncomeNum(int incomeNum) {
        this.incomeNum = incomeNum;
    }
}
