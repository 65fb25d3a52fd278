/*
 * Lays out CategoryVO items as item_home_category tiles, each sized to one fifth of the screen
 * width so that five fit across. Taps go to the HomeItemDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.CategoryVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.HomeCategoryViewHolder

class HomeCategoryAdapter(context: Activity, val delegate: HomeItemDelegate) :
    BaseAdapter<HomeCategoryViewHolder, CategoryVO>() {
    val mContext = context
    private var metrics: DisplayMetrics = DisplayMetrics()

    init {
        // Screen metrics are read once, when the adapter is built, and reused for every tile.
        context.windowManager.defaultDisplay.getMetrics(metrics)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CategoryVO> {
        val dataView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_category, parent, false)
        // This is integer division, so a display 1080 pixels wide gives 216-pixel tiles, and one
        // 1081 pixels wide still gives 216.
        dataView.layoutParams.width = metrics.widthPixels / 5
        dataView.requestLayout()
        return HomeCategoryViewHolder(dataView, delegate)
    }
}
