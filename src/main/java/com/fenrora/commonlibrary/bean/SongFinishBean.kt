/*
 * Describes a song finishing: ids of the finished and next songs, diamond totals, pin state, gift
 * sender and the next song to auto-pin.
 */
package com.fenrora.commonlibrary.bean

data class SongFinishBean(
    var musicId: String = "",
    var finishMusicId: String = "",
    var nextMusicId: String?,
    var cutLineDiamond: Long = 0,
    var isTop: Int = 0,
    var giftId: Int?,
    var roomCutLineDiamond: Long = 0,
    //送礼人
    var senderNickName: String?,
    //下一位自动置顶的歌
    var topMusic: SongBean?
)
