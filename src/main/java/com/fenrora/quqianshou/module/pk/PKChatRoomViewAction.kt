/*
 * Models two PK chat room user actions: a back press that carries its activity, and leaving the
 * room.
 */
package com.fenrora.quqianshou.module.pk

import androidx.appcompat.app.AppCompatActivity

sealed class PKChatRoomViewAction {
    //返回键
    class OnBackPressed(var activity: AppCompatActivity):PKChatRoomViewAction()

    //离开房间
    class OnLeaveRoom: PKChatRoomViewAction()
}
