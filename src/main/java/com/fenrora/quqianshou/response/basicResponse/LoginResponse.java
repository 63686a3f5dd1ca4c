/*
 * Stores the outcome of a login call: an error code, an auth token and a newbie flag, plus cancel
 * and recover times, a cancel token, a temporary token, a uid, and register and phone-binding
 * flags. All are plain values behind getters and setters. They are declared in two groups with
 * methods between them, which Java treats the same as declaring them together.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class LoginResponse {

    /**
     * error : 0
     * authToken : token
     * newbie : true
     */
    private String cancelToken;
    private long cancelTime;
    private long recoverTime;
    private String tempToken;
    private String uid;
    /**
     * The field is named isRegister while its accessors are isRegister() and setRegister(boolean).
     */
    private boolean isRegister;

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getCancelToken() {
        return cancelToken;
    }

    public void setCancelToken(String cancelToken) {
        this.cancelToken = cancelToken;
    }

    public long getRecoverTime() {
        return recoverTime;
    }

    public void setRecoverTime(long recoverTime) {
        this.recoverTime = recoverTime;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private boolean phoneBind;

    public boolean isPhoneBind() {
        return phoneBind;
    }

    public void setPhoneBind(boolean phoneBind) {
        this.phoneBind = phoneBind;
    }


    /**
     * Prints only error, authToken and newbie. The cancel and temporary tokens, the times, the uid
     * and the other flags do not appear, so a line such as LoginResponse{error=0, authToken='abc',
     * newbie=true} says nothing about them.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
               "error=" + error +
               ", authToken='" + authToken + '\'' +
               ", newbie=" + newbie +
               '}';
    }

    private int error;
    private String authToken;
    private boolean newbie;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isNewbie() {
        return newbie;
    }

    public void setNewbie(boolean newbie) {
        this.newbie = newbie;
    }
}
