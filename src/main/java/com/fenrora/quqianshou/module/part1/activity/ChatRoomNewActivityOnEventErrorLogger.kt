/*
 * Error callback that logs the throwable's full stack trace under the ChatRoomNewActivity tag,
 * prefixed with askCardNormal.
 */
package com.fenrora.quqianshou.module.part1.activity

import com.fenrora.commonlibrary.log.LogUtils

internal object ChatRoomNewActivityOnEventErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        LogUtils.log("ChatRoomNewActivity","askCardNormal  error ->${it.stackTraceToString()}")
    }

}
