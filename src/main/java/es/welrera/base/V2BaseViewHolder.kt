/*
 * Abstract row holder that registers itself as its item view's click listener, so subclasses
 * implement onClick and setData.
 */
package es.welrera.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class V2BaseViewHolder<W>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    protected var mData: W? = null

    open fun setID(mID: Int) {}
    abstract fun setData(data: W)

    init {
        itemView.setOnClickListener(this)
    }
}
