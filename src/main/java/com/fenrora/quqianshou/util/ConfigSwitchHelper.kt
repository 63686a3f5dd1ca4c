/*
 * Reads switches from the MemoryModel config with fallbacks when it is absent.
 */
@file:JvmName("ConfigSwitchHelper")

package com.fenrora.quqianshou.util

fun isFilterRidEnable(): Boolean {
    MemoryModel.getInstance().msgConfig?.let {
        // The flag works in reverse: a true isFilterRid makes this return false, and a missing
        // config returns true.
        if (it.isFilterRid) {
            return false
        }
    }
    return true
}

/**
 * 是否开启截屏
 */
fun isScreenShotEnable(): Boolean {
    MemoryModel.getInstance().msgConfig?.let {
        return it.isScreenShot
    }
    return false
}

fun getConfigBackRate(): Int {
    MemoryModel.getInstance().msgConfig?.let {
        return it.backRate
    }
    // 8 is used only when no config is loaded.
    return 8
}
