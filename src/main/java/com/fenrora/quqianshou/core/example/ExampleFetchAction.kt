/*
 * Request kinds for the view model's dispatchRequest; the activity sends FetchNews while nothing
 * has been fetched.
 */
package com.fenrora.quqianshou.core.example

/**
 * 请求类型Action 用于请求的封装，建立分类。描述是要做什么事情
 */
sealed class ExampleFetchAction {
    object FetchNews : ExampleFetchAction()
}
