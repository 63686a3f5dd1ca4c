/*
 * Reducer that copies a view state with its fetch status set to fetching and every other field
 * unchanged.
 */
package com.fenrora.quqianshou.module.sing

import com.fenrora.quqianshou.core.FetchStatus

/**
 * Marks the view state as fetching.
 */
internal object FetchingStateReducer : (SingRoomViewState) -> SingRoomViewState {
    override fun invoke(state: SingRoomViewState): SingRoomViewState {
        return state.copy(fetchStatus = FetchStatus.Fetching)
    }
}
