/*
 * User actions sent into the sing room: a back press carrying the activity, a speaker toggle, and
 * leaving.
 */
package com.fenrora.quqianshou.module.sing

sealed class SingRoomViewAction {
    // 收到返回键按下
    class OnBackPressed(var activity: SingRoomActivity) : SingRoomViewAction()

    // 收到用户上坑下坑事件
    class OnSpeakerClick : SingRoomViewAction()

    // 直接离开房间
    class OnLeaveRoom : SingRoomViewAction()
}
