package com.fenrora.commonlibrary.helper

import com.fenrora.commonlibrary.log.LogUtils

object NetWorkHelper {
    /**
     * count is only appended to each log message and does not repeat the ping.
     */
    fun checkNetworkConnected(count: Int = 0) {
        try {
            val command = "ping -c 1 www.baidu.com"
            val process = Runtime.getRuntime().exec(command)
            // waitFor blocks the calling thread until ping exits.
            val status = process.waitFor()
            when (status) {
                0 -> LogUtils.log("NetWorkHelper", "网络状态良好->$count")
                1 -> LogUtils.log("NetWorkHelper", "需要网页认证的wifi->$count")
                2 -> LogUtils.log("NetWorkHelper", "网络不可用(wifi或数据网络)->$count")
                else -> LogUtils.log("NetWorkHelper", "网络不可用->$count")
            }
        } catch (e: Exception) {
            LogUtils.log("NetWorkHelper", "error-->$e")
        }
    }


    /**
     * Returns the ping exit status, where 0 means a reply came back, or -1 when exec or waiting
     * throws.
     */
    fun checkNetwork(): Int {
        return try {
            val command = "ping -c 1 www.baidu.com"
            val process = Runtime.getRuntime().exec(command)
            val status = process.waitFor()
            when (status) {
                0 -> LogUtils.log("NetWorkHelper", "checkNetwork网络状态良好")
                1 -> LogUtils.log("NetWorkHelper", "checkNetwork需要网页认证的wifi")
                2 -> LogUtils.log("NetWorkHelper", "checkNetwork网络不可用(wifi或数据网络)")
                else -> LogUtils.log("NetWorkHelper", "checkNetwork网络不可用")
            }
            // Calling waitFor again on the finished process returns the same exit status, which
            // becomes the result.
            process.waitFor()
        } catch (e: Exception) {
            LogUtils.log("NetWorkHelper", "error-->$e")
            -1
        }
    }
}
