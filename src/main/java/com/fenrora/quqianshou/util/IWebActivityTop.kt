/*
 * Declares a single check of whether a given URL supports multi-open.
 */
package com.fenrora.quqianshou.util

interface IWebActivityTop {
    fun isSupportMultiOpen(url: String?) :Boolean
}
