/*
 * Immutable holder for an optional chat message, user page data and a type string, each defaulting
 * to null.
 */
package com.fenrora.quqianshou.util.helper

import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.quqianshou.response.socketResponse.ChatMessage

data class MsgActionEvent(val giftMsg: ChatMessage? = null,val userDetail: MainPageResponse? = null,val type :String? = null)
