/*
 * Declares an empty sealed base type with no members of its own.
 */
package com.fenrora.quqianshou.module.pk

sealed class PKChatRoomFetchAction
