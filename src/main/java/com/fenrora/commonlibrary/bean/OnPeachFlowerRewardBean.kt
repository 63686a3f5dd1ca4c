/*
 * Read-only reward content: image, title and text, each defaulting to empty.
 */
package com.fenrora.commonlibrary.bean

data class OnPeachFlowerRewardBean(
    val img: String = "",
    val title: String = "",
    val content: String = "",
)
