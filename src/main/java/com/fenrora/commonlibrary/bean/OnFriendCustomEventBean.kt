/*
 * Wraps a nullable OnFriendDataBean payload under a single data property.
 */
package com.fenrora.commonlibrary.bean

data class OnFriendCustomEventBean(
    val data: OnFriendDataBean?
)
