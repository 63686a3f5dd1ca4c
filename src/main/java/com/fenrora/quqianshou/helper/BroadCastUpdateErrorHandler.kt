/*
 * Takes a Throwable from a failed broadcast update and does nothing with it.
 */
package com.fenrora.quqianshou.helper

val BroadCastUpdateErrorHandler: (Throwable) -> Unit = {}
