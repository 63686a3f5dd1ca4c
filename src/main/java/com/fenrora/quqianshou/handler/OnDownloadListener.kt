/*
 * Download callback that reports either the finished file path or a failure.
 */
package com.fenrora.quqianshou.handler

interface OnDownloadListener {
    fun onFinish(filePath: String)
    fun onError()
}
