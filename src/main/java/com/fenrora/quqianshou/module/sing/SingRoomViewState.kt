/*
 * Holds the sing room screen's state, currently just its fetch status.
 */
package com.fenrora.quqianshou.module.sing

import com.fenrora.quqianshou.core.FetchStatus

data class SingRoomViewState(val fetchStatus: FetchStatus = FetchStatus.NotFetched) {
}
