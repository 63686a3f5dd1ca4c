/*
 * Logs an integer result under the ChatRoomNewActivity tag, labelled as the askCardNormal
 * subscribeDbResult value.
 */
package com.fenrora.quqianshou.module.part1.activity

import com.fenrora.commonlibrary.log.LogUtils

internal object ChatRoomNewActivityOnEventLogger : Function1<Int, Unit> {
    override fun invoke(int: Int) {
        LogUtils.log("ChatRoomNewActivity","askCardNormal  subscribeDbResult ->${int}")
    }

}
