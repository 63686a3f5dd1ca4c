package com.fenrora.quqianshou.module.unity.interfaces;

/**
 * des:action 接口.
 * 最简单的一个接口,用来只是执行某一个方法.
 * ps:适用于那种只是单纯的执行动作的操作
 */
public interface Action<T> {
    /**
     * Takes one value and returns nothing, so a result can't come back through this type; use
     * ResultBack when one is needed.
     */
    void call(T obj);
}
