/*
 * Lists social links in a RecyclerView. Each row is inflated from the social link layout and
 * given, with the hosting Activity, to a SocialLinkViewHolder.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.SocialLinkVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.SocialLinkViewHolder

class SocialLinkAdapter(
   val mContext: Activity
) : BaseAdapter<SocialLinkViewHolder, SocialLinkVO>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SocialLinkVO> {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_social_link, parent, false)

        return SocialLinkViewHolder(view,mContext)
    }

}
