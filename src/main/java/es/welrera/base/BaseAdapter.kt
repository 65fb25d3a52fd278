/*
 * Generic RecyclerView adapter that keeps its rows in one ArrayList and leaves building and
 * filling row views to subclasses through createView and bindView. RecyclerView calls
 * onCreateViewHolder and then onBindViewHolder. Each holder's click handler looks its row up again
 * at click time and passes it to the optional listener. Every data method changes or replaces the
 * list and then redraws all rows with notifyDataSetChanged.
 */
package es.welrera.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<MODEL>(
        private val context: Context,
        listener: OnViewHolderClickListener<MODEL>?
) : RecyclerView.Adapter<BaseAdapter<MODEL>.ViewHolder>() {
    private var viewHolderClickListener: OnViewHolderClickListener<MODEL>?
    private var items: ArrayList<MODEL> = ArrayList()
    private var lastPosition = -1
    /**
     * Set just before bindView runs, so position read inside bindView is the row being bound.
     */
    private var itemPosition = 0
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(createView(context, viewGroup, viewType))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        itemPosition = position
        bindView(holder, getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    protected abstract fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View
    val position: Int
        get() = itemPosition

    protected abstract fun bindView(vh: ViewHolder, item: MODEL?)

    /**
     * Returns null past the end instead of throwing, which is also what bindView receives for such
     * a row.
     */
    private fun getItem(index: Int): MODEL? {
        return if (index < items.size) items[index] else null
    }

    fun addData(list: List<MODEL>) {
        items.addAll(list)
        notifyDataSetChanged()
    }
    fun setData(list : MutableList<MODEL>){
        // The list must be an ArrayList and is kept, not copied, so later changes by the caller
        // show here. clear() empties the previous list first, even one the caller still holds,
        // but not when the caller passes the same list again.
        if (items !== list) items.clear()
        items = list as ArrayList<MODEL>
        notifyDataSetChanged()
    }

    /**
     * An ArrayList is kept by reference. Any other List is copied into a new ArrayList.
     */
    fun setNewData(list: List<MODEL>) {
        items.clear()
        items = list as? ArrayList<MODEL> ?: ArrayList(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var selfView: View

        init {
            selfView = view
            view.setOnClickListener { v ->
                val pos = adapterPosition
                // adapterPosition is NO_POSITION (-1) while the holder is detached or its row
                // awaits an update. getItem has no lower bound check, so this return keeps -1 away
                // from it.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                viewHolderClickListener?.onClick(view, pos, getItem(pos))
            }
        }
    }

    fun interface OnViewHolderClickListener<T> {
        fun onClick(v: View, position: Int, item: T?)
    }

    init {
        viewHolderClickListener = listener
    }
}
