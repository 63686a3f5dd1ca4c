/*
 * Signals a successful update by posting an EVENT_GET_MESSAGE CustomEvent on the default EventBus,
 * ignoring the Int result.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.util.CustomEvent

import org.greenrobot.eventbus.EventBus

val BroadCastUpdateSuccessHandler:(Int) -> Unit = {
    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_GET_MESSAGE))
}
