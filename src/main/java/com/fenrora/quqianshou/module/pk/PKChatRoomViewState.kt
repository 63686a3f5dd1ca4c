/*
 * Holds the PK chat room screen's fetch status, starting as not fetched.
 */
package com.fenrora.quqianshou.module.pk

import com.fenrora.quqianshou.core.FetchStatus

data class PKChatRoomViewState(
    val fetchStatus: FetchStatus = FetchStatus.NotFetched
)
