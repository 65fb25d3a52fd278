/*
 * Feeds profile order entries into a RecyclerView. Each row is inflated from the profile order
 * layout and handed, with the hosting Activity and the AccountDelegate, to a new
 * ProfileOrderViewHolder.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.AccountDelegate
import com.cyvelor.onlinestore.models.ProfileOrderVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.ProfileOrderViewHolder

class ProfileOrderAdapter(
    val mContext: Activity,
    val mdelegate: AccountDelegate
) : BaseAdapter<ProfileOrderViewHolder, ProfileOrderVO>()  {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfileOrderVO> {
        // The parent is passed with attachToRoot false, so the row takes its layout params from
        // the list and RecyclerView adds it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_order, parent, false)
        return ProfileOrderViewHolder(view,mContext,mdelegate)
    }

}
