/*
 * Binds ExampleItem rows for a RecyclerView through ListAdapter, which diffs each submitted list
 * with NewsItemItemCallback. All view holders share one click callback, given to the constructor
 * and set once when each holder is created. bind writes the item into the row's tag, so the
 * callback reads the tapped item from the clicked view alone.
 */
package com.fenrora.quqianshou.core.example

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.quqianshou.core.R
import com.fenrora.quqianshou.core.example.bean.ExampleItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.example_item_view.view.*

/**
 * RecyclerView 的 适配器
 * MyViewHolder 内部类
 */
class ExampleRvAdapter(private val listener: (View) -> Unit) :
        ListAdapter<ExampleItem, ExampleRvAdapter.MyViewHolder>(NewsItemItemCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.example_item_view, parent, false)
        return MyViewHolder(inflate, listener)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // Counts the list last applied by submitList.
    override fun getItemCount() = currentList.size

    inner class MyViewHolder(override val containerView: View, listener: (View) -> Unit) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // Set once per holder, not on each bind; a recycled holder keeps the same listener and
            // reports whatever item its tag holds at click time.
            itemView.setOnClickListener(listener)
        }

        fun bind(exampleItem: ExampleItem) {
            // Overwritten on every rebind, so a click reports the item the row shows now.
            itemView.tag = exampleItem
            itemView.tvTitle.text = exampleItem.title
            itemView.tvDescription.text = exampleItem.description
        }
    }

    class NewsItemItemCallback : DiffUtil.ItemCallback<ExampleItem>() {
        override fun areItemsTheSame(oldItem: ExampleItem, newItem: ExampleItem): Boolean {
            // Two entries count as the same item only when they are equal as whole objects.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ExampleItem, newItem: ExampleItem): Boolean {
            // Content is compared by title alone; the description plays no part.
            return oldItem.title == newItem.title
        }
    }
}
