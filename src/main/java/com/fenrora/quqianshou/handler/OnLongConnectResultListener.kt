/*
 * Callback receiving a possibly null PomeloMessage from a long connection.
 */
package com.fenrora.quqianshou.handler

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage

interface OnLongConnectResultListener {
    fun onResult(message: PomeloMessage.Message?)
}
