package com.fenrora.commonlibrary.pomelo.websocket;

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;

/**
 * Receives the server's response to one request. It is called on the socket thread.
 */
public interface OnDataHandler {

    void onData(PomeloMessage.Message message);
}
