/*
 * Mutable type and music id, both defaulting to empty strings.
 */
package com.fenrora.commonlibrary.bean

data class OnRemoveMusic(
    var type: String = "",
    var musicId:String = ""
)
