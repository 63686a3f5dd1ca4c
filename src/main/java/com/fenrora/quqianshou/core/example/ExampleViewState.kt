package com.fenrora.quqianshou.core.example

import com.fenrora.quqianshou.core.FetchStatus
import com.fenrora.quqianshou.core.example.bean.ExampleItem

/**
 * Immutable data class
 */
data class ExampleViewState(
    val fetchStatus: FetchStatus = FetchStatus.NotFetched,  // open for View to observe
    val fetchStatusXXX: FetchStatus = FetchStatus.NotFetched, // test UI State
    val newsList: List<ExampleItem> = emptyList()           // 把上面控制显示/隐藏的状态放到抽象的 ViewState 中
)
