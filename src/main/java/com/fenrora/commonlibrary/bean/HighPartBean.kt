/*
 * Stores a start time and an end time as Long values, and both default to zero.
 */
package com.fenrora.commonlibrary.bean

data class HighPartBean(
    var highStartTime: Long = 0,
    var highEndTime: Long = 0,
)
