/*
 * Base for the list row holders: each subclass fills its row from one item in setData, and the
 * holder starts out as its row's click listener.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<W>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    protected var mData: W? = null

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun setID(mID: Int) {

    }

    abstract fun setData(data: W)

}
