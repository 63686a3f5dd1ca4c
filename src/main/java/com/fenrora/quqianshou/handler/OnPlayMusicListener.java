/*
 * Single-method callback that receives a path string.
 */
package com.fenrora.quqianshou.handler;

public interface OnPlayMusicListener {

    void onPlayMusic(String path);
}
