/*
 * Creates rows for OfficialShopProductVO items, each one fifth of the screen wide, and hands the
 * delegate to every OfficialShopCategorySubItemViewHolder. The screen width is read once, in init,
 * from the activity's default display.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.OfficialShopCategorySubItemDetailDelegate
import com.cyvelor.onlinestore.models.OfficialShopProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.OfficialShopCategorySubItemViewHolder

class OfficialShopCategorySubItemAdapter(
    context: Activity,
    val delegate: OfficialShopCategorySubItemDetailDelegate
) : BaseAdapter<OfficialShopCategorySubItemViewHolder, OfficialShopProductVO>() {

    val mContext = context

    /**
     * Filled by init before any row is created; widthPixels sets every row's width.
     */
    private var metrics = DisplayMetrics()

    init {
        context.windowManager.defaultDisplay.getMetrics(metrics)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<OfficialShopProductVO> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_official_shop_category_sub_item, parent, false)
        // Example: on a 1080-pixel-wide screen each item is 216 pixels wide, so five fit across;
        // integer division drops any remainder.
        itemView.layoutParams.width = metrics.widthPixels / 5
        itemView.requestLayout()
        return OfficialShopCategorySubItemViewHolder(itemView, delegate)
    }

}
