/*
 * Marker exception whose throw on the main thread ends ExceptionHandler's catch-and-reloop.
 */
package com.fenrora.quqianshou.excp;

public class QuitExceptionHandler extends RuntimeException {
    public QuitExceptionHandler(String détail) {
        super(détail);
    }
}
