/*
 * Supplies the rows for the official shop's recommended products. Each row is inflated from the
 * recommended-item layout and handed to a view holder along with the delegate, so tap handling
 * lives in the holder and its delegate rather than in this adapter.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopProductRecommendedDelegate
import com.cyvelor.onlinestore.models.OfficialShopProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OfficialShopProductsRecommendedViewHolder

class OfficialShopProductsRecommendedAdapter(context: Activity, delegate: OfficialShopProductRecommendedDelegate) :
    BaseAdapter<OfficialShopProductsRecommendedViewHolder, OfficialShopProductVO>() {
    val mContext = context
    private val delegate: OfficialShopProductRecommendedDelegate = delegate

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OfficialShopProductVO> {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_official_shop_home_page_recommended, parent, false)
        // Every holder this adapter creates shares the one delegate passed to the constructor.
        return OfficialShopProductsRecommendedViewHolder(view, delegate)
    }

}
