/*
 * Two fetch actions: a trace carrying a string-keyed map, and a speaker request.
 */
package com.fenrora.quqianshou.module.sing

sealed class SingRoomFetchAction {
    class TraceAll(var map: Map<String, Any>) : SingRoomFetchAction()

    object OnSpeaker : SingRoomFetchAction()
}
