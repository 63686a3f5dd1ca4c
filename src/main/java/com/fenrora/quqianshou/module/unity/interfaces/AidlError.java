package com.fenrora.quqianshou.module.unity.interfaces;

/** An error result sent back to Unity as JSON: {"code":…, "msg":…}. */
public class AidlError {
    private final int code;
    private final String msg;

    public AidlError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
