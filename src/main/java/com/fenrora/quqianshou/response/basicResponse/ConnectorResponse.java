/*
 * Holds only an int error code, which callers can also overwrite through setError.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class ConnectorResponse {
    private int error;

    public int getError() { return error; }
    public void setError(int error) { this.error = error; }
}
