/*
 * Three public fields, status, leftTime and desc, with no accessors or checks.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class NoBroadResponse {

    public int status;
    public long leftTime;
    public String desc;
}
