/*
 * Single-result callback carrying one boolean named isExit.
 */
package com.fenrora.quqianshou.handler

interface OnResultCommonListener {
    fun onResult(isExit: Boolean)
}
