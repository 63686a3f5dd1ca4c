/*
 * Error callback that takes a Throwable and ignores it entirely.
 */
package com.fenrora.quqianshou.module.part1.activity

internal object ChatRoomNewActivitySuccessErrorIgnorerSecond : Function1<Throwable,Unit> {
    override fun invoke(p1: Throwable) {
    }

}
