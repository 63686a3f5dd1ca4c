/*
 * Describes one song's catalogue details, along with the nickname, avatar, gender and uid of
 * whoever ordered it.
 */
package com.fenrora.commonlibrary.bean

/**
 * Every property is mutable and has a default, so an empty instance can be built and then filled
 * field by field; data-class equality compares all of them.
 */
data class MusicBean(
    var lyricType: Int=0,
    var mv: String? = null,
    var songCode: Long = 0,
    var name: String? = "",
    var singer: String? = "",
    var poster: String? = "",
    var duration: Long = 0,
    var type: Int = 0,
    var releaseTime: String? = null,
    var status: Int = 0,
    var vendorId: Int = 0,
    var pitchType: Int = 0,
    var musicName: String? = null,
    var updateTime: Long = 0,
    var createTime: Long = 0,
    var highPart: ArrayList<HighPartBean> = arrayListOf(),
    var curType: Int = 0,
    var id: String = "",
    var orderNickName: String? = "",
    var uid: Int = 0,
    var orderAvatar: String? = "",
    var orderGender: Int = 1,
)
