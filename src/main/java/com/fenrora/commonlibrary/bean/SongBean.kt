package com.fenrora.commonlibrary.bean

import java.io.Serializable

/**
 * Serializable, so every property stays a String, number or null. Nullable fields without defaults
 * must be passed explicitly, even as null.
 */
data class SongBean(
    //歌曲id
    var id: String = "",
    //主唱id
    var speakerId: String?,
    //主唱头像
    var speakerAvatar: String?,
    //主唱昵称
    var speakerNickName: String?,
    //主唱性别
    var speakerGender: Int = 0,
    //歌曲名称
    var musicName: String?,
    //点歌人ID
    var orderUid: String,
    //点歌人头像
    var orderAvatar: String?,
    //点歌人昵称
    var orderNickName: String?,
    //整数歌曲id
    var songCode: Long = 0,
    var duration: Long = 0,
    //主唱性别
    var gender: Int = 0,
    //点歌人性别
    var orderGender: Int = 0,
    //登记钻石
    var cutLineDiamond: Long = 0,
    //榜单主唱钻石数
    var showCutLineDiamond: Long = 0,
    //礼物贡献
    var giftId: Int?,
    //是否置顶(0=否，1=是)
    var isTop: Int = 0,
    //PK歌Id
    var musicId: String = "",
    //点歌来源(1=IOS，2=Android)
    var device: Int = 2,
    //PK赠送者昵称
    var senderNickName: String?,
) : Serializable
