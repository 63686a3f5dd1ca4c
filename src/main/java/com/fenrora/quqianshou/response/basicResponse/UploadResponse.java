/*
 * An int error code and three strings, status, name and key, all read-only.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class UploadResponse {
    private int error;
    private String status;
    private String name;
    private String key;

    public int getError() { return error; }
    public String getStatus() { return status; }
    public String getName() { return name; }
    public String getKey() { return key; }
}
