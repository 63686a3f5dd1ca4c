/*
 * Pairs a song list with whatever BaseStatusResponse supplies; the list defaults to empty rather
 * than null.
 */
package com.fenrora.commonlibrary.bean

data class MusicHotBean(
    var list: ArrayList<MusicBean> = arrayListOf()
) : BaseStatusResponse()
