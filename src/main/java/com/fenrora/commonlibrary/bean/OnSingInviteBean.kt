/*
 * Mutable invite fields, all strings defaulting to empty.
 */
package com.fenrora.commonlibrary.bean

data class OnSingInviteBean(
    var musicId:String = "",
    var uid:String = "",
    var musicName:String = ""
)
