package com.fenrora.quqianshou.util;

/**
 * 退出声网引擎
 */
public class EngineDestroyEvent {
}
