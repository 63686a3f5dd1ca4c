/*
 * Plain mutable holder for one stored message: its id, type, content, sender and other-user ids,
 * the other user's profile fields, send time, status and five spare extension strings.
 */
package com.fenrora.quqianshou.message.entity

/**
 * 获取数据库消息对象
 */
class DatabaseMessage {
    /**
     * Only messageId is non-nullable; every other field is nullable and defaults to an empty
     * string or zero.
     */
    var messageId: String = ""
    var messageType: String? = ""
    var messageContent: String? = ""
    var sendUserId: String? = ""
    var otherUserId: String? = ""
    var otherUserName: String? = ""
    var otherUserAvatar: String? = ""
    var otherUserGender: Int? = 0
    var otherUserHeadId: String? = ""
    var messageSendTime: Long? = 0
    var messageStatus: String? = ""
    var messageExt1: String? = ""     //扩展字段
    var messageExt2: String? = ""
    var messageExt3: String? = ""
    var messageExt4: String? = ""
    var messageExt5: String? = ""
}
