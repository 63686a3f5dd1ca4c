/*
 * Wraps one OnDataBean payload under data, which may be null.
 */
package com.fenrora.commonlibrary.bean

data class OnCustomEventBean(
    val data: OnDataBean?
)
