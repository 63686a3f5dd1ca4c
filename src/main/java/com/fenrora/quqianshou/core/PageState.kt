/*
 * Success wraps data; Error, typed PageState<Nothing>, fits every PageState<T>.
 */
package com.fenrora.quqianshou.core

sealed class PageState<out T> {
    data class Success<T>(val data: T) : PageState<T>()
    data class Error(val message: String) : PageState<Nothing>()
}
