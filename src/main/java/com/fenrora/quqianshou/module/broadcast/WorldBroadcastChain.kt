/*
 * Contract for a broadcast view: start its animation, report whether it is playing, and report
 * whether it is visible.
 */
package com.fenrora.quqianshou.module.broadcast

/**
 * 世界广播链
 */
interface WorldBroadcastChain {

    fun doAnimator()
    fun isPlayingAnim(): Boolean
    fun isVisibleToUser(): Boolean
}
