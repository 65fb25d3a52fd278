/*
 * Base for RecyclerView row holders: it registers itself as its row's click listener when built
 * and leaves binding, in two setData forms, to subclasses.
 */
package es.welrera.view.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<VO>(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    protected var mData: VO? = null

    init {
        itemView.setOnClickListener(this)
    }

    open fun setId(mId: Int) {

    }

    abstract fun setData(data: VO)

    abstract fun setData(data: VO, pos: Int)

}
