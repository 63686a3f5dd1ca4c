package com.fenrora.quqianshou.core.example.repository

import com.fenrora.quqianshou.core.PageState
import com.fenrora.quqianshou.core.example.bean.ExampleItem
import com.fenrora.quqianshou.core.example.net.RequestApi

class ExampleRepository private constructor() {
    private val api by lazy { RequestApi.create() }

    suspend fun getMockApiResponse(): PageState<List<ExampleItem>> = try {
        PageState.Success(api.getLatestNews().articles ?: emptyList<ExampleItem>())
    } catch (e: Exception) {
        PageState.Error(e.message ?: "Failed to fetch news")
    }

    companion object {
        private val repository by lazy { ExampleRepository() }
        @JvmStatic
        fun getInstance() = repository
    }
}
