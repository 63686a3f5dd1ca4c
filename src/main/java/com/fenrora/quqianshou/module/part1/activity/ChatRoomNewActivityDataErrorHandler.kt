/*
 * Error callback that takes a nullable Throwable and does nothing with it.
 */
package com.fenrora.quqianshou.module.part1.activity

//数据处理出错
internal object ChatRoomNewActivityDataErrorHandler : Function1<Throwable?, Unit> {
    override fun invoke(p1: Throwable?) {
    }

}
