/*
 * Builds and reads URL query strings. zipParams appends raw key=value pairs, and parseUrlParams
 * extracts one decoded parameter through android.net.Uri.
 */
@file:JvmName("UrlUtils")

package com.fenrora.quqianshou.util

import android.net.Uri
import com.fenrora.commonlibrary.utils.FormatUtil

fun zipParams(url: String?, params: Map<String, Any?>?): String? {
    if (FormatUtil.isEmpty(url)) {
        return url
    }
    // For example, "/p" with x=1 and y=2 gives "/p?x=1&y=2", and "/p?a=1" with x=1 gives
    // "/p?a=1&x=1". Keys and values are not URL-encoded, and a null value is written as "null".
    val buffer: StringBuffer = StringBuffer(url ?: "")
    if (!(url ?: "").contains("?")) {
        buffer.append("?")
    }
    params?.forEach { entry ->
        if (!buffer.toString().endsWith("?")) {
            buffer.append("&")
        }
        buffer.append(entry.key)
        buffer.append("=")
        buffer.append(entry.value)
    }
    return buffer.toString()
}

fun parseUrlParams(url: String?, paramKey: String): String? {
    return try {
        // Returns "" for empty input or a parse failure, such as getQueryParameter throwing on an
        // opaque URI, and null when the key is simply absent.
        if (FormatUtil.isEmpty(url) || FormatUtil.isEmpty(paramKey)) {
            return ""
        }
        val uri: Uri = Uri.parse(url)
        val queryParameter: String? = uri.getQueryParameter(paramKey)
        return queryParameter
    } catch (e: Exception) {
        ""
    }
}
