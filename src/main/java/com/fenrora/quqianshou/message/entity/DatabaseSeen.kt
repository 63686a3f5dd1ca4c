/*
 * Room entity holding one user in the seen list, with profile fields and the time they looked.
 */
package com.fenrora.quqianshou.message.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 获取数据库被看列表对象
 */
@Entity
class DatabaseSeen {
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
    var userLookedTime: Long? = 0
}
