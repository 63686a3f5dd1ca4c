/*
 * Single-method callback reporting bytes written, the content length and a done flag.
 */
package com.fenrora.quqianshou.handler;

public interface OnProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
