/*
 * Empty object with no fields; only its type carries meaning.
 */
package com.fenrora.commonlibrary.utils;

/**
 * 引擎销毁事件
 */
public class EngineDestroyEvent {

    public EngineDestroyEvent() {

    }
}
