/*
 * Carries a WebSocket close code, its message and whether the remote side closed it.
 */
package com.fenrora.commonlibrary.utils

data class WebSocketCloseEvent(
        var code: Int,
        var msg: String,
        var remote: Boolean
)
