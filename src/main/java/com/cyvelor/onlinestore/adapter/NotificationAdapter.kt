/*
 * Builds NotificationVO rows from one inflated layout and gives each NotificationViewHolder the
 * context and NotificationDelegate passed to the constructor, so all rows share one delegate
 * instance.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.NotificationDelegate
import com.cyvelor.onlinestore.models.NotificationVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.NotificationViewHolder

class NotificationAdapter(val mContext: Context,
                          val mDelegate: NotificationDelegate) : BaseAdapter<NotificationViewHolder, NotificationVO>(){

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) : BaseViewHolder<NotificationVO> {
        // The inflater is taken from parent.context rather than mContext, so the row inflates with
        // the list container's context.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification_lib, parent, false)
        return NotificationViewHolder(view, mContext, mDelegate)
    }

}
