/*
 * Shows FeedVO items in item_feed rows. Each FeedItemViewHolder gets the activity along with the
 * FeedDelegate; it is the only holder in these adapters that is given a context.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.FeedDelegate
import com.cyvelor.onlinestore.models.FeedVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.FeedItemViewHolder

class FeedAdapter(context: Activity,delegate: FeedDelegate) :
    BaseAdapter<FeedItemViewHolder, FeedVO>() {
    val mContext = context
    val mdelegate = delegate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FeedVO> {
        // The Activity, not parent.context, is handed to the holder, while inflation still uses
        // the parent's context.
        val dataView = LayoutInflater.from(parent.context).inflate(R.layout.item_feed, parent, false)
        return FeedItemViewHolder(dataView, mContext,mdelegate)
    }
}
