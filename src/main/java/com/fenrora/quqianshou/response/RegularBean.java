/*
 * Plain holder for an int error and a string illRegular, with one getter and one setter for each
 * and no other logic.
 */
package com.fenrora.quqianshou.response;

public class RegularBean  {
    private int error;
    private String illRegular;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getIllRegular() {
        return illRegular;
    }

    public void setIllRegular(String illRegular) {
        this.illRegular = illRegular;
    }
}
