/*
 * Implementers handle the goRecharge and orderSongSuccess events raised by callers.
 */
package com.fenrora.quqianshou.util

interface SendGiftCallBack {

    fun goRecharge()

    fun orderSongSuccess()
}
