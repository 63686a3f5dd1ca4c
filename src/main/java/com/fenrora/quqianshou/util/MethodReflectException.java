/*
 * Checked exception carrying only a message, for failed reflective method calls.
 */
package com.fenrora.quqianshou.util;

/**
 * 反射方法异常
 */
public class MethodReflectException extends Exception {

    private static final long serialVersionUID = 1L;

    public MethodReflectException(String msg) {
        super(msg);
    }
}
