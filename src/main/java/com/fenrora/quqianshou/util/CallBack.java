/*
 * Single-method interface that takes one T, so a lambda can implement it.
 */
package com.fenrora.quqianshou.util;

public interface CallBack<T> {
    void onCall(T t);
}
