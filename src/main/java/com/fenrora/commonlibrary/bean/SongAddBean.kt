/*
 * Serializable song record with ids, singer, name, duration and poster; isAdded and isCustom are
 * Int flags that default to 0, and the other text fields are nullable.
 */
package com.fenrora.commonlibrary.bean

import java.io.Serializable

data class SongAddBean(
    var _id: String? = null,
    var uid: Long = 0L,
    var songCode: Long = 0L,// 音乐Id
    var singer: String ?= null,
    var musicName: String ?= null,
    var duration: Long = 0L,
    var poster: String ?= null,
    var isAdded: Int = 0,// 是否添加
    var isCustom: Int = 0
) : Serializable
