/*
 * Room entity for a user row holding profile fields, the latest message content and time, and
 * friend and black flags.
 */
package com.fenrora.quqianshou.message.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 获取数据库用户对象
 */
@Entity
class DatabaseUser {
    /**
     * Primary key, so the table holds at most one row per userId.
     */
    @PrimaryKey
    var userId: String = ""
    var userName: String? = ""
    var userAvatar: String? = ""
    var userHeadId:String? = ""
    var userAge: Int? = 0
    var userGender: Int? = 0
    var userLocation: String? = ""
    var lastMessageContent: String? = ""
    var lastMessageTime: Long? = 0
    /**
     * Both flags are non-nullable and default to false, unlike the nullable profile fields.
     */
    var isFriend: Boolean = false
    var isBlack: Boolean = false
}
