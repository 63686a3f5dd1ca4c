/*
 * Pairs a WebSocket connection exception with a route string, and both fields stay mutable after
 * construction.
 */
package com.fenrora.commonlibrary.utils

class WebsocketConnectExceptionEvent {

    var exception: Exception

    var route: String

    constructor(exception: Exception, route: String) {
        this.exception = exception
        this.route = route
    }
}
