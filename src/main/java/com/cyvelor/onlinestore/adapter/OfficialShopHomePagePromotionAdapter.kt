/*
 * Creates promotion rows for ProductVO items, each one quarter of the screen wide, and passes the
 * delegate to every OfficialShopHomePagePromotionViewHolder. The screen metrics are read once, in
 * init, from the activity's default display.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopHomePageItemDelegate
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OfficialShopHomePagePromotionViewHolder

class OfficialShopHomePagePromotionAdapter(
    context: Activity,
    delegate: OfficialShopHomePageItemDelegate
) : BaseAdapter<OfficialShopHomePagePromotionViewHolder, ProductVO>() {

    val mContext = context
    val mDelegate = delegate

    /**
     * Filled once by init; later rotation or resizing does not update it.
     */
    private var metrics = DisplayMetrics()

    init {
        context.windowManager.defaultDisplay.getMetrics(metrics)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProductVO> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_official_shop_home_page_promotion, parent, false)
        // Example: a 1080-pixel-wide screen gives 270-pixel items, four across; a 1082-pixel
        // screen also gives 270, since integer division drops the remainder.
        itemView.layoutParams.width = metrics.widthPixels / 4
        itemView.requestLayout()
        return OfficialShopHomePagePromotionViewHolder(itemView, mDelegate)
    }

}
