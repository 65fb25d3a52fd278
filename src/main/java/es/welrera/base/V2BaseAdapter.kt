package es.welrera.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the item list and binds each item through V2BaseViewHolder.setData. Subclasses only
 * create the holders.
 */
abstract class V2BaseAdapter<T : V2BaseViewHolder<W>, W> : RecyclerView.Adapter<V2BaseViewHolder<W>>() {

    protected var mData: MutableList<W> = ArrayList()

    override fun onBindViewHolder(holder: V2BaseViewHolder<W>, position: Int) {
        holder.setData(mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Replaces the whole list with a copy of newData and redraws every row.
     */
    fun setNewData(newData: List<W>) {
        mData = ArrayList(newData)
        notifyDataSetChanged()
    }
}
