/*
 * Creates OfficialShopVO rows, each backed by an OfficialShopByCategoryItemViewHolder that
 * receives the activity and two delegates: an OfficialShopCategoryItemDelegate and an
 * OfficialShopCategorySubItemDetailDelegate. Both delegates are fixed at construction and shared
 * by every row.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopCategoryItemDelegate
import com.cyvelor.onlinestore.delegate.OfficialShopCategorySubItemDetailDelegate
import com.cyvelor.onlinestore.models.OfficialShopVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OfficialShopByCategoryItemViewHolder

class OfficialShopByCategoryItemAdapter(
                                    private val context: Activity,
                                    val delegate: OfficialShopCategoryItemDelegate,
                                    private val mItemDelegate: OfficialShopCategorySubItemDetailDelegate
): BaseAdapter<OfficialShopByCategoryItemViewHolder, OfficialShopVO>(){

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) : BaseViewHolder<OfficialShopVO> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_official_shop_by_category, parent, false)
        // The activity and both delegates go to every holder unchanged, and the adapter itself
        // keeps no per-row state.
        return OfficialShopByCategoryItemViewHolder(context, view, delegate, mItemDelegate)
    }
}
