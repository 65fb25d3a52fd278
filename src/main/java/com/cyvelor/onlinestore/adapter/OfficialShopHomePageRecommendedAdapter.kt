/*
 * Inflates recommended-product rows for ProductVO items and passes the delegate to each
 * OfficialShopHomePageRecommendedViewHolder.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageRecommendedDelegate
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OfficialShopHomePageRecommendedViewHolder

class OfficialShopHomePageRecommendedAdapter(
    context: Activity,
    private val delegate: OfficialShopHomePageRecommendedDelegate
) : BaseAdapter<OfficialShopHomePageRecommendedViewHolder, ProductVO>() {

    val mContext = context

    /**
     * Unlike the sub-item and promotion adapters, this sets no width, so each row keeps the width
     * given in its layout file.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProductVO> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_official_shop_home_page_recommended, parent, false)
        return OfficialShopHomePageRecommendedViewHolder(view, delegate)
    }

}
