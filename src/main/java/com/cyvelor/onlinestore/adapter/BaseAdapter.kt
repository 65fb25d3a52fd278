package com.cyvelor.onlinestore.adapter

import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.viewholders.BaseViewHolder

/**
 * Shared base for the store's lists: it owns the item list and binds each row through
 * BaseViewHolder.setData. T names the adapter's view holder; W is the item type.
 * Subclasses build the holder in onCreateViewHolder.
 */
abstract class BaseAdapter<T, W> : RecyclerView.Adapter<BaseViewHolder<W>>() {

    /**
     * The adapter's own copy of the items; the lists given to setNewData and addListData are
     * copied, not kept.
     */
    val items: MutableList<W> = ArrayList()

    override fun onBindViewHolder(holder: BaseViewHolder<W>, position: Int) {
        holder.setData(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces all items; null leaves the list empty.
     */
    fun setNewData(list: List<W>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends a page of items after the current ones.
     */
    fun addListData(list: List<W>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun removeData(item: W) {
        val position = items.indexOf(item)
        if (position >= 0) {
            items.removeAt(position)
            // Rows after it shift up, and several subclasses capture the bound position in their
            // click listeners, so every row is rebound.
            notifyDataSetChanged()
        }
    }

    fun updateItem(position: Int, item: W) {
        items[position] = item
        notifyItemChanged(position)
    }

    fun getItemAt(position: Int): W? {
        return if (position in items.indices) items[position] else null
    }
}
