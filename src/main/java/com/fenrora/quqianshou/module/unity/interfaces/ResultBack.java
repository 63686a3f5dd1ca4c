/*
 * A single callback that receives an integer code and an untyped result object.
 */
package com.fenrora.quqianshou.module.unity.interfaces;

public interface  ResultBack {
    void onResult(int code, Object result);
}
