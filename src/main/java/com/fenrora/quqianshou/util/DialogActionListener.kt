package com.fenrora.quqianshou.util

/**
 * Optional callbacks, each a no-op by default, for gift box visibility and a luck result id.
 */
interface DialogActionListener {
    //礼物栏状态变化
    fun onGiftBoxShow(show: Boolean) {}
    //幸运礼物结果
    fun onLuckResult(id: Int) {}

}
