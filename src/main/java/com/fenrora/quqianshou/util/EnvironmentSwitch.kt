/*
 * Reports the build environment, reading a stored value only when isDebug is true and otherwise
 * returning RELEASE.
 */
@file:JvmName("EnvironmentSwitch")

package com.fenrora.quqianshou.util

import com.fenrora.commonlibrary.utils.FormatUtil

const val DEBUG = "debug"
const val STAGE = "stage"
const val RELEASE = "release"

fun getEnvironment(): String {
    if (!isDebug()) return RELEASE
    val environment =
        MemoryModel.getInstance().getStringValue("app_environment")
    // Writes RELEASE back so the next read finds a stored value.
    if (FormatUtil.isEmpty(environment)) setEnvironment(RELEASE)
    return if (FormatUtil.isEmpty(environment)) RELEASE else environment
}

fun setEnvironment(environment: String?) {
    MemoryModel.getInstance().saveStringValue("app_environment", environment)
}

/**
 * Always false, so getEnvironment returns RELEASE before reading storage.
 */
fun isDebug(): Boolean {
    return false
}
