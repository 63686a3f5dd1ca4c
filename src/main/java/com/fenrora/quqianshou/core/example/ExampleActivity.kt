/*
 * Shows a list of items with pull-to-refresh and a floating button, sending each user gesture to
 * ExampleViewModel as an ExampleViewAction. Rendering follows the view model: the item list goes
 * to the adapter, the fetch status drives the refresh spinner, and one-off events appear as a
 * toast or snackbar. onCreate sets the layout, then attaches the adapter and listeners, and only
 * then starts observing. While the status is NotFetched, the activity itself asks the view model
 * to fetch the news.
 */
package com.fenrora.quqianshou.core.example

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.fenrora.quqianshou.core.FetchStatus
import com.fenrora.quqianshou.core.R
import com.fenrora.quqianshou.core.example.bean.ExampleItem
import com.fenrora.quqianshou.core.observeEvent
import com.fenrora.quqianshou.core.observeState
import kotlinx.android.synthetic.main.activity_example.*

class ExampleActivity : AppCompatActivity() {
    // The viewModels delegate ties the view model to this activity, so it outlives configuration
    // changes such as rotation.
    internal val viewModel by viewModels<ExampleViewModel>()//viewModels 属性委托

    // Created lazily on first use in initView; the click callback rebuilds the tapped item from
    // the row and hands it to the view model.
    private val exampleRvAdapter by lazy {
        ExampleRvAdapter { view: View ->
            val tag = view.tag as ExampleItem
            viewModel.dispatch(ExampleViewAction.NewsItemClicked(tag))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because the synthetic view properties look up views in this
        // content layout.
        setContentView(R.layout.activity_example)
        initView()
        initViewModel()
    }

    private fun initView() {
        rvNewsHome.adapter = exampleRvAdapter

        //初始化各种UI 点击事件
        srlNewsHome.setOnRefreshListener {
            viewModel.dispatch(ExampleViewAction.OnSwipeRefresh)
        }

        fabStar.setOnClickListener {
            viewModel.dispatch(ExampleViewAction.FabClicked)
        }
    }

    private fun initViewModel() {
        viewModel.viewStates.observeState(this, ExampleViewState::newsList) {
            // submitList compares the new list with the old one using the adapter's
            // NewsItemItemCallback and updates only the rows that changed.
            exampleRvAdapter.submitList(it)
        }
        viewModel.viewStates.observeState(this, ExampleViewState::fetchStatus) {
            when (it) {
                is FetchStatus.Fetched -> {
                    srlNewsHome.isRefreshing = false
                }
                is FetchStatus.Fetching -> {
                    srlNewsHome.isRefreshing = true
                }
                is FetchStatus.NotFetched -> {
                    // No data yet, so the first fetch request goes out; a later Fetching status
                    // turns the spinner back on.
                    viewModel.dispatchRequest(ExampleFetchAction.FetchNews)
                    srlNewsHome.isRefreshing = false
                }
            }
        }
        viewModel.viewStates.observeState(this, ExampleViewState::fetchStatusXXX) {

        }
        // Events are one-off messages for the user, kept apart from the persistent view state.
        viewModel.viewEvents.observeEvent(this) {
            renderViewEvent(it)
        }
    }


    private fun renderViewEvent(viewEvent: ExampleViewEvent) {
        when (viewEvent) {
            is ExampleViewEvent.ShowToast -> {
                Toast.makeText(this, viewEvent.message, Toast.LENGTH_SHORT).show()
            }
            is ExampleViewEvent.ShowSnackbar -> {
                // The snackbar is anchored to the coordinator root, so it is placed within that
                // layout.
                Snackbar.make(coordinatorLayoutRoot, viewEvent.message, Snackbar.LENGTH_SHORT)
                        .show()
            }
        }
    }

}
