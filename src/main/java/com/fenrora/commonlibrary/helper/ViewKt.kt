/*
 * Two Kotlin extensions: one wraps a lambda in a RecyclerView scroll listener that forwards only
 * scroll-state changes. The other hides the soft keyboard for the view's window, and does nothing
 * if the service is missing.
 */
package com.fenrora.commonlibrary.helper

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addOnScrollListenerBy(onScrollStateChanged: (RecyclerView, Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            onScrollStateChanged(recyclerView, newState)
        }
    })
}

fun View.hideSoftKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}
