/*
 * Base for RecyclerView adapters that keep their own item list and let subclasses supply the row
 * views, the binding and the selection styling. onCreateViewHolder wraps createView in a plain
 * inner ViewHolder. Each bind calls bindView with the item and then selectedDataChange with the
 * whole list. addData, setData and clearData change the list and redraw every row.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SelectedItemBaseAdapter<MODEL>(private val context: Context) : RecyclerView.Adapter<SelectedItemBaseAdapter<MODEL>.ViewHolder>() {

    private var items = ArrayList<MODEL>()
    private var lastPosition = -1

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(createView(context, viewGroup, viewType))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindView(holder, getItem(position), position)
        // This runs after bindView, so selection changes are applied on top of whatever bindView
        // set.
        selectedDataChange(holder, position, items)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    protected abstract fun createView(context: Context, viewGroup: ViewGroup, viewType: Int): View

    protected abstract fun bindView(viewHolder: ViewHolder, item: MODEL?, position: Int)

    private fun getItem(index: Int): MODEL? {
        // An index past the end gives null, so bindView must accept a null item.
        return if (index < items.size) items[index] else null
    }
    fun addData(list: List<MODEL>) {
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    fun setData(list: List<MODEL>) {
        // An ArrayList is kept rather than copied, so addData and clearData also change the
        // caller's list. Any other list is copied into a new ArrayList.
        this.items = list as? ArrayList<MODEL> ?: ArrayList(list)
        notifyDataSetChanged()
    }

    fun getItemListSize(): Int {
        return items.size
    }
    /**
     * This returns the live list, not a copy, and changes made through it do not call
     * notifyDataSetChanged.
     */
    fun getItemList(): ArrayList<MODEL> {
        return items
    }

    fun clearData() {
        this.items.clear()
        notifyDataSetChanged()
    }

    protected abstract fun selectedDataChange(holder: ViewHolder, position: Int, itemList: ArrayList<MODEL>)
}
