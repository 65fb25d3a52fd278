/*
 * Creates holders for home header category items, inflating item_header_category and handing each
 * V2HomeHeaderViewHolder the HomeDelegate given at construction.
 */
package es.welrera.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import es.welrera.R
import es.welrera.base.V2BaseAdapter
import es.welrera.base.V2BaseViewHolder
import es.welrera.data.vos.HomeHeaderItemVO
import es.welrera.delegates.HomeDelegate
import es.welrera.viewholders.V2HomeHeaderViewHolder

class V2HomeHeaderAdapter(delegate: HomeDelegate) : V2BaseAdapter<V2HomeHeaderViewHolder, HomeHeaderItemVO>() {
    var mDelegate : HomeDelegate = delegate

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): V2BaseViewHolder<HomeHeaderItemVO> {
        // The parent's context is used and attachToRoot is false, since the list attaches the row
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_header_category, parent, false)
        return V2HomeHeaderViewHolder(view, mDelegate)
    }
}
