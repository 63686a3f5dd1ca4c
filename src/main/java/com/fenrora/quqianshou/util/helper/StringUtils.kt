/*
 * Adds a String extension that hands the non-empty check to FormatUtil.
 */
package com.fenrora.quqianshou.util.helper

import com.fenrora.commonlibrary.utils.FormatUtil

fun String.isNotEmptyOrNull(): Boolean {
    return FormatUtil.isNotEmpty(this)
}
