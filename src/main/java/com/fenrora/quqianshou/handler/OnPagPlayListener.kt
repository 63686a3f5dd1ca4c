/*
 * Playback callback that signals either playing or an error.
 */
package com.fenrora.quqianshou.handler

interface OnPagPlayListener{
    fun onPlay()
    fun onError()
}
