/*
 * Holds one wear string, which is empty unless a value is given.
 */
package com.fenrora.commonlibrary.bean

data class WearBean(
    var wear: String = ""
)
