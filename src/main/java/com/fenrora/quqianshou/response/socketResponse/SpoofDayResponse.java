/*
 * Plain holder pairing a nickName with two int levels, laborLevel and spoofLevel. The levels read
 * 0 and nickName reads null until their setters run.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class SpoofDayResponse  {

    private int laborLevel;
    private String nickName;
    private int spoofLevel;

    public int getLaborLevel() {
        return laborLevel;
    }

    public void setLaborLevel(int laborLevel) {
        this.laborLevel = laborLevel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSpoofLevel() {
        return spoofLevel;
    }

    public void setSpoofLevel(int spoofLevel) {
        this.spoofLevel = spoofLevel;
    }
}
