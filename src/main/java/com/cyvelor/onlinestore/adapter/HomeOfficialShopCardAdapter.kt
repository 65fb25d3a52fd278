/*
 * Supplies view holders for a list of OfficialShopVO items, inflating one card layout per row and
 * handing every holder the same HomeOfficialShopBrandDelegate given at construction.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeOfficialShopBrandDelegate
import com.cyvelor.onlinestore.models.OfficialShopVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.HomeOfficialShopCardViewHolder

class HomeOfficialShopCardAdapter(val mContext: Activity,
                                  val delegate: HomeOfficialShopBrandDelegate) :
        BaseAdapter<HomeOfficialShopCardViewHolder, OfficialShopVO>() {

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) : BaseViewHolder<OfficialShopVO> {
        // Passing attachToRoot false gives the row layout params from parent but leaves attaching
        // the row to the list, so the view is returned unattached.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_official_shop_card, parent, false)
        return HomeOfficialShopCardViewHolder(view, delegate)
    }

}
