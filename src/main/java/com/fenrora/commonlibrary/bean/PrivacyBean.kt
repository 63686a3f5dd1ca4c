/*
 * Three mutable Int settings, each starting at -1 until assigned.
 */
package com.fenrora.commonlibrary.bean

data class PrivacyBean(
    var online: Int = -1,
    var hide: Int = -1,
    var upgrade: Int = -1
)
