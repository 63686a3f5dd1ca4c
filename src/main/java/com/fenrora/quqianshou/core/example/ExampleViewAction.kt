/*
 * User gestures the activity sends to the view model: swipe refresh, floating button tap, and a
 * tapped row with its item.
 */
package com.fenrora.quqianshou.core.example

import com.fenrora.quqianshou.core.example.bean.ExampleItem

/**
 * 视图类型的Action 描述的用于VM交互的一系列用户动作  描述是要做了什么事情
 */
sealed class ExampleViewAction  {
    object OnSwipeRefresh : ExampleViewAction()
    object FabClicked : ExampleViewAction()
    data class NewsItemClicked(val exampleItem: ExampleItem) : ExampleViewAction()
}
