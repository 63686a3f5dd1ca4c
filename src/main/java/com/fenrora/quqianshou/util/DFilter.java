/*
 * Generic predicate: filter returns a boolean verdict for one item.
 */
package com.fenrora.quqianshou.util;

/**
 * 过滤接口
 */
public interface DFilter<T> {
    boolean filter(T t);
}
