/*
 * Discards any Throwable it receives without logging or rethrowing it.
 */
package com.fenrora.quqianshou.helper

val BroadCastErrorIgnorer:(Throwable) ->Unit = {}
