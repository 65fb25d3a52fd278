/*
 * Abstract RecyclerView adapter over an ArrayList of rows. Subclasses build row views in
 * createView and fill them in bindView. The optional listener receives each click with the row's
 * position and item. Data methods change the list and then redraw all rows through
 * notifyDataSetChanged.
 */
package es.welrera.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRV2Adapter<MODEL>(
        private val context: Context,
        listener: OnViewHolderClickListener<MODEL>?
) : RecyclerView.Adapter<BaseRV2Adapter<MODEL>.ViewHolder>() {
    private var viewHolderClickListener: OnViewHolderClickListener<MODEL>?
    private var items: ArrayList<MODEL> = ArrayList()
    private var lastPosition = -1
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(createView(context, viewGroup, viewType))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindView(holder, getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    protected abstract fun createView(context: Context?, viewGroup: ViewGroup?, viewType: Int): View
    protected abstract fun bindView(vh: ViewHolder, item: MODEL?)
    private fun getItem(index: Int): MODEL? {
        // The lower bound check means a click on a detached holder, whose adapterPosition is -1,
        // passes a null item rather than throwing.
        return if (index >= 0 && index < items.size) items[index] else null
    }

    fun addData(list: List<MODEL>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The cast throws unless list is an ArrayList. The list is kept, not copied, so later changes
     * by the caller show in the adapter.
     */
    fun setData(list: MutableList<MODEL>) {
        items.clear()
        items = list as ArrayList<MODEL>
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
                viewHolderClickListener?.onItemClick(view, adapterPosition, getItem(adapterPosition))
            }
        }
    }

    fun interface OnViewHolderClickListener<T> {
        fun onItemClick(v: View, position: Int, item: T?)
    }

    init {
        viewHolderClickListener = listener
    }
}
