package com.fenrora.quqianshou.message.entity

/**
 * 获取数据库被看列表对象
 */
class DatabaseSeen {
    /**
     * Only userId is non-null; the other fields start empty or 0 but accept null.
     */
    var userId: String = ""
    var userName: String? = ""
    var userAvatar: String? = ""
    var userHeadId:String? = ""
    var userAge: Int? = 0
    var userGender: Int? = 0
    var userLocation: String? = ""
    var userLookedTime: Long? = 0
}
