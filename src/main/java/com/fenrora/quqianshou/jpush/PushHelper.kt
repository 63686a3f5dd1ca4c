/*
 * Wraps JPushInterface.setAlias to register an alias for targeted pushes, passing sequence through
 * unchanged.
 */
package com.fenrora.quqianshou.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

class PushHelper {
    companion object {
        /**
         * 设置推送别名方法
         */
        fun setPushAlias(context: Context, sequence: Int, alias: String){
            JPushInterface.setAlias(context, sequence, alias)
        }
    }
}
