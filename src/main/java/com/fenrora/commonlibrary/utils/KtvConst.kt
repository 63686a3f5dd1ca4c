/*
 * Holds integer event codes for KTV song-list refreshes and deletion (10000 range) and for a local
 * music download notice (20000).
 */
package com.fenrora.commonlibrary.utils

class KtvConst {
    companion object {
        const val EVENT_KTV_CLICK_SONG = 10000//点歌单刷新
        const val EVENT_KTV_CLICK_SONG_SINGLE = 10001//删除点歌单
        const val EVENT_KTV_SONG_GIFT = 10002//通知刷新ktv
        const val EVENT_KTV_PRIVATE_SONG_LIST = 10003//通知刷新我的歌单(私房点歌单礼物)

        const val EVENT_NET_GET_MUSIC = 20000//ktv接收到本地下载
    }
}
