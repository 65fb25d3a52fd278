/*
 * Creates ProductVO rows from one inflated layout. Each
 * OfShopHomePageLatestAdditionSubItemViewHolder receives the activity, its row view and the
 * OfficialShopHomePageItemDelegate shared by every row.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageItemDelegate
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OfShopHomePageLatestAdditionSubItemViewHolder

class OfShopHomePageLatestAdditionSubItemAdapter(val mContext: Activity,
                                                 val mDelegate: OfficialShopHomePageItemDelegate) : BaseAdapter<OfShopHomePageLatestAdditionSubItemViewHolder, ProductVO>() {

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) : BaseViewHolder<ProductVO> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_official_shop_latest_additional_sub_item, parent, false)
        // This holder takes the activity before the view, unlike most holders in the other
        // adapters here, which take the view first.
        return OfShopHomePageLatestAdditionSubItemViewHolder(mContext, view, mDelegate)
    }

}
