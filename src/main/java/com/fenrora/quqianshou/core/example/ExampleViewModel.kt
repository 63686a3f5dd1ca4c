/*
 * Routes UI actions and fetch requests to private handlers that either push one-off events or
 * replace the immutable view state. Two LiveData streams are exposed: viewStates holds the current
 * ExampleViewState, always replaced through copy, and viewEvents carries events as a list. A fetch
 * marks the state Fetching, then awaits the repository in viewModelScope and ends with Fetched on
 * both outcomes.
 */
package com.fenrora.quqianshou.core.example

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenrora.quqianshou.core.FetchStatus
import com.fenrora.quqianshou.core.LiveEvents
import com.fenrora.quqianshou.core.PageState
import com.fenrora.quqianshou.core.asLiveData
import com.fenrora.quqianshou.core.example.bean.ExampleItem
import com.fenrora.quqianshou.core.example.repository.ExampleRepository
import com.fenrora.quqianshou.core.setEvent
import com.fenrora.quqianshou.core.setState

import kotlinx.coroutines.launch

class ExampleViewModel : ViewModel() {

    private val repository: ExampleRepository = ExampleRepository.getInstance()

    // == Public States for Views ====
    private val _viewStates = MutableLiveData(ExampleViewState()) // 把 UiState class 传入构造方法
    val viewStates: LiveData<ExampleViewState> = _viewStates.asLiveData()

    // == One off Public Events for Activity/Fragments/Views ====
    private val _viewEvents = LiveEvents<ExampleViewEvent>() // 将多个事件封装到 List 中，慢慢消费
    val viewEvents: LiveData<List<ExampleViewEvent>> = _viewEvents.asLiveData()

    /**
     * Fab click counter, kept only for the life of this ViewModel instance.
     */
    private var count = 0

    fun dispatch(viewAction: ExampleViewAction) {
        when(viewAction) {
            is ExampleViewAction.NewsItemClicked -> newsItemClicked(viewAction.exampleItem)
            ExampleViewAction.FabClicked -> fabClicked()
            // Swipe refresh shares the same fetch path as ExampleFetchAction.FetchNews.
            ExampleViewAction.OnSwipeRefresh -> fetchNews()
        }
    }

    fun dispatchRequest(requestAction: ExampleFetchAction) {
        when(requestAction) {
            ExampleFetchAction.FetchNews -> fetchNews()
        }
    }

    private fun newsItemClicked(exampleItem: ExampleItem) {
        // view model 中主动触发的事件，可以发送给不同的 UI 组件
        _viewEvents.setEvent(ExampleViewEvent.ShowSnackbar(exampleItem.title))
    }

    private fun fabClicked() {
        // For example, on the third click count goes from 2 to 3 and the toast reads "Fab clicked
        // count 3".
        count = count.inc()
        _viewEvents.setEvent(ExampleViewEvent.ShowToast("Fab clicked count $count"))
    }

    private fun fetchNews() {
        // Set before the coroutine launches, so observers see Fetching before any response
        // arrives.
        _viewStates.setState { copy(fetchStatus = FetchStatus.Fetching) }

        viewModelScope.launch {
            when(val response = repository.getMockApiResponse()) {  // 模拟请求接口后的数据处理
                is PageState.Error -> {
                    // Without this the UI would stay in Fetching; newsList keeps its previous
                    // value because copy changes only fetchStatus.
                    _viewStates.setState { copy(fetchStatus = FetchStatus.Fetched) } // 异常也要完成请求的回调操作，否则会没有数据的异常数据来恢复 UI
                    _viewEvents.setEvent(ExampleViewEvent.ShowToast(response.message))
                }
                is PageState.Success -> {
                    _viewStates.setState { copy(fetchStatus = FetchStatus.Fetched,newsList = response.data) }
                }
            }
        }
    }
}
