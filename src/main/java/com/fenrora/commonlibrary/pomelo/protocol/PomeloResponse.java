package com.fenrora.commonlibrary.pomelo.protocol;

/**
 * Connection state posted on EventBus by PomeloClient: TYPE_KICK when the server kicked this
 * client, TYPE_CLOSE when an established connection closed.
 */
public class PomeloResponse {
    public static final int TYPE_KICK = 1;
    public static final int TYPE_CLOSE = 2;

    private final int type;

    public PomeloResponse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
