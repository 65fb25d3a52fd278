/*
 * Makes RecyclerView rows for String items from item_zoomable_image, each held by a
 * ZoomImageViewHolder that is handed the adapter's ImageDownDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.ImageDownDelegate
import com.cyvelor.onlinestore.viewholders.ZoomImageViewHolder

class ZoomImageAdapter(context: Context, val delegate: ImageDownDelegate) :
    BaseAdapter<ZoomImageViewHolder, String>() {
    /**
     * context is a var and mContext a val, both set to the same constructor Context.
     */
    var context = context
    val mContext = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoomImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_zoomable_image, parent, false)
        return ZoomImageViewHolder(view, delegate)
    }
}
