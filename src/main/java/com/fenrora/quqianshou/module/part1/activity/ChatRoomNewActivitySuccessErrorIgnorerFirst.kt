/*
 * Error callback that swallows any Throwable it receives and does nothing.
 */
package com.fenrora.quqianshou.module.part1.activity

internal object ChatRoomNewActivitySuccessErrorIgnorerFirst : Function1<Throwable,Unit> {
    override fun invoke(it: Throwable) {
    }

}
