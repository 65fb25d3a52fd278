/*
 * Feeds profile service entries into a RecyclerView using the same row layout as the order list.
 * Each row is wrapped in a ProfileServiceViewHolder that gets the hosting Activity and the
 * AccountDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.AccountDelegate
import com.cyvelor.onlinestore.models.ProfileServicesVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.ProfileServiceViewHolder
import com.cyvelor.onlinestore.viewholders.ProfileOrderViewHolder

class ProfileServiceAdapter(
    val mContext: Activity,
    val mdelegate: AccountDelegate
) : BaseAdapter<ProfileOrderViewHolder, ProfileServicesVO>() {
    /**
     * Only the holder class differs from the order adapter, so any change to item_profile_order
     * affects both lists.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfileServicesVO> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_order, parent, false)
        return ProfileServiceViewHolder(view,mContext,mdelegate)
    }

}
