/*
 * Callback pair: a boolean result plus a start-of-business notification.
 */
package com.fenrora.quqianshou.handler

interface OnResultListener {
    /**
     * 回调执行结果
     */
    fun onResult(isExit: Boolean)

    /**
     * 开始执行某项业务
     */
    fun onStartAnim()
}
