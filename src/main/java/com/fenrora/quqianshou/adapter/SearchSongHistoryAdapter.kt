/*
 * Shows each stored search string as a history row title and registers the row's delete icon so
 * its taps reach the adapter's child-click listener.
 */
package com.fenrora.quqianshou.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R

class SearchSongHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_search_song_history_item) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.run {
            addOnClickListener(R.id.iv_adapterSearchSongHistory_delete)
            setText(R.id.tv_adapterSearchSongHistory_title,item)
        }
    }
}
