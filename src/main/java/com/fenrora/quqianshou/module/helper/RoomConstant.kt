/*
 * Integer codes for three-person, exclusive, preview and beauty-setting room types, held as
 * compile-time constants.
 */
package com.fenrora.quqianshou.module.helper

object RoomConstant {

    /**3人房间*/
    const val ROOM_TYPE_THREE = 1

    /**专属房间*/
    const val ROOM_TYPE_EXCLUSIVE = 2

    /** 房间预览*/
    const val ROOM_TYPE_PREVIEW = 1001

    /** 房间美颜设置*/
    const val ROOM_TYPE_BEAUTY_SETTING = 1002

}
