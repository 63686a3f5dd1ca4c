package com.fenrora.commonlibrary.utils.spannable

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Sets the span made by [replacement] over each occurrence of the literal text [oldValue]. A
 * Spannable receiver is changed in place and returned; other text is copied first.
 */
fun CharSequence.replaceSpan(oldValue: String, replacement: () -> Any?): CharSequence {
    val spannable: Spannable = this as? Spannable ?: SpannableStringBuilder(this)
    if (oldValue.isEmpty()) return spannable
    var index = spannable.indexOf(oldValue)
    while (index >= 0) {
        replacement()?.let {
            spannable.setSpan(it, index, index + oldValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        index = spannable.indexOf(oldValue, index + oldValue.length)
    }
    return spannable
}
