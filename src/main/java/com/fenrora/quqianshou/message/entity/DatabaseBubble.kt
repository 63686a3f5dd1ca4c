/*
 * Plain mutable holder for one bubble record: a user id, a count, a type code and the last bubble
 * time.
 */
package com.fenrora.quqianshou.message.entity

/**
 * 获取数据库泡泡对象
 */
class DatabaseBubble {
    companion object{
        const val BUBBLE_TYPE_PRIVATE = 0  //私信气泡
        const val BUBBLE_TYPE_LOOKED = 1 //被看过气泡
        const val BUBBLE_TYPE_SERVICE = 3 //客服气泡
    }
    var bubbleUserId: String = ""
    var bubbleNum: Long? = 0
    /**
     * Holds one of the companion constants; the default 0 equals BUBBLE_TYPE_PRIVATE.
     */
    var bubbleType: Int = 0
    var lastBubbleTime: Long = 0

}
