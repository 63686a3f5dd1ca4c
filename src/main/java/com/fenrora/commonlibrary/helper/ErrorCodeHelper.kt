/*
 * Keeps one process-wide map from error ids to messages, filled from config error entries and
 * looked up by code or by message.
 */
package com.fenrora.commonlibrary.helper

import com.fenrora.commonlibrary.bean.ConfigResponse

object ErrorCodeHelper {

    private var mErrorMap = HashMap<Int, String>()

    fun bindErrorData(errorInfo: ArrayList<ConfigResponse.ErrorCodeBean>?) {
        if (errorInfo == null) {
            return
        }
        // A null list keeps the old map. Otherwise the map is fully replaced, and a duplicate id
        // keeps its last message.
        mErrorMap.clear()
        for (error in errorInfo) {
            mErrorMap[error.id] = error.msg
        }
    }

    fun getErrorMsg(code: Int = 0): String? {
        return mErrorMap[code]
    }

    fun containsValue(errorMsg: String):Boolean{
        return mErrorMap.containsValue(errorMsg)
    }
}
