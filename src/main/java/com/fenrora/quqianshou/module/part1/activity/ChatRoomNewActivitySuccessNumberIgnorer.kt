/*
 * Callback that accepts an integer result and ignores it.
 */
package com.fenrora.quqianshou.module.part1.activity

internal object ChatRoomNewActivitySuccessNumberIgnorer : Function1<Int,Unit> {
    override fun invoke(p1: Int) {
    }

}
