/*
 * Shows OfficialShopVO brands in item_home_official_shop_brand rows. Each holder gets the
 * HomeOfficialShopBrandDelegate passed to the constructor, so row interactions go back to the
 * caller.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeOfficialShopBrandDelegate
import com.cyvelor.onlinestore.models.OfficialShopVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.HomeOfficialShopBrandViewHolder

class HomeOfficialShopBrandAdapter(context: Activity, val delegate: HomeOfficialShopBrandDelegate) :
    BaseAdapter<HomeOfficialShopBrandViewHolder, OfficialShopVO>() {
    val mContext = context

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OfficialShopVO> {
        // Inflated without attaching, since RecyclerView adds the row itself; parent.context
        // supplies its theme.
        val dataView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_official_shop_brand, parent, false)
        return HomeOfficialShopBrandViewHolder(dataView,delegate)
    }
}
