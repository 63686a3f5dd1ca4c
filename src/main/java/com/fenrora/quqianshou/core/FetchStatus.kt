/*
 * Three singleton states of a load: not started, running, done.
 */
package com.fenrora.quqianshou.core

sealed class FetchStatus {
    object Fetched : FetchStatus()
    object Fetching : FetchStatus()
    object NotFetched : FetchStatus()
}
