/*
 * Process-wide singleton, created lazily with double-checked locking on the companion and a
 * @Volatile field, that calls RequestApi and wraps the outcome in a PageState: a null article list
 * becomes an empty Success, and any exception becomes an Error with its message or a fixed text.
 */
package com.fenrora.quqianshou.core.example.repository

import com.fenrora.quqianshou.core.PageState
import com.fenrora.quqianshou.core.example.bean.ExampleItem
import com.fenrora.quqianshou.core.example.net.RequestApi

class ExampleRepository private constructor(private val api: RequestApi) {

    companion object {
        @Volatile
        private var instance: ExampleRepository? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: ExampleRepository(RequestApi.create()).also { instance = it }
        }
    }

    suspend fun getMockApiResponse(): PageState<List<ExampleItem>> = try {
        PageState.Success(api.getLatestNews().articles ?: emptyList())
    } catch (e: Exception) {
        PageState.Error(e.message ?: "Failed to fetch news")
    }
}
