/*
 * Holds a friend record's profile data; every parameter has a default, and only applyId can be
 * reassigned after construction.
 */
package com.fenrora.commonlibrary.bean

data class OnFriendDataBean(
    /**
     * 消息类型
     */
    val type: String="uploadLog",

    /**
     *  记录的id
     */
    var applyId: String? = null,

    val nickName: String? = null,
    val avatar: String? = null,
    val gender: Int = 0,

    val location: String? = null,
    val age: String? = null,
    val height: String? = null,
    val headId: String? = null

)
