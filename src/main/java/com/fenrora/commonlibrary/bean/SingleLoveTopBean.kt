/*
 * Describes one ranked user; the score is a string that defaults to "0", while uid is an Int.
 */
package com.fenrora.commonlibrary.bean

data class SingleLoveTopBean(
    /**
     * "uid"
     */
    val uid: Int = 0,
    /**
     * "得分(魅力值)"
     */
    val score: String = "0",
    /**
     * "昵称"
     */
    val nickName : String ="",
    /**
     * "头像"
     */
    val avatar: String = ""
)
