/*
 * Carries a payload's style, content, type and volume settings, each defaulted, with type
 * defaulting to "uploadLog".
 */
package com.fenrora.commonlibrary.bean

data class OnDataBean(
    val style: Int=2,
    val content: String="",
    val type: String="uploadLog",
    val radioType: Int = 1,
    val threea: Int =1,
    val volume: Int = 200
)
