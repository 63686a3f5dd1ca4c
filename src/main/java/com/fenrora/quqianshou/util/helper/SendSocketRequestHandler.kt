package com.fenrora.quqianshou.util.helper

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.util.MainThreadExecutor

/**
 * Socket reply handler: a reply with a non-200 code or a non-zero error toasts the error (except 1112) and goes to
 * fail, any other reply goes to success.
 */
open class SendSocketRequestHandler(
    private val fail: ((Int) -> Unit)?,
    private val success: ((PomeloMessage.Message) -> Unit)?
) : OnDataHandler {
    override fun onData(message: PomeloMessage.Message) {
        val body = message.bodyJson
        val code = body?.optInt("code", 200) ?: 200
        val error = body?.optInt("error", 0) ?: 0
        if (code != 200 || error != 0) {
            if (error != 1112) {
                ParseErrorUtil.parseSocketErrorMsg(error)?.let { MainThreadExecutor.post { ToastUtil.show(it) } }
            }
            fail?.invoke(error)
            return
        }
        success?.invoke(message)
    }
}

/** The same handler under the name the auction helpers use. */
class SendSocketRequest(fail: ((Int) -> Unit)?, success: ((PomeloMessage.Message) -> Unit)?) :
    SendSocketRequestHandler(fail, success)
