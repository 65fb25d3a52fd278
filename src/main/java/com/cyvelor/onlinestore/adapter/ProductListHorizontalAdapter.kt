/*
 * Supplies product rows to a horizontal RecyclerView, inflating each one from the best-selling
 * item layout. Each row's width is set from the screen width divided by Constants.DIMENSION_WIDTH.
 * The display is measured once, in init, so every row keeps the width taken when the adapter was
 * built. Each ProductListHorizontalViewHolder is given the HomeItemDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.ProductListHorizontalViewHolder

class ProductListHorizontalAdapter(
    context: Activity,
    delegate: HomeItemDelegate
): BaseAdapter<ProductListHorizontalViewHolder, ProductVO>() {

    val mContext = context

    private val metrics = DisplayMetrics()
    val mDelegate = delegate
    init {
        // This must run before any row is created, because a new DisplayMetrics starts with
        // widthPixels at 0 and every row would get zero width.
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
    }



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ProductVO> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_bestselling, parent, false)
        // Size each item so that about 2.6 items fit across the screen
        view.layoutParams.width = (metrics.widthPixels/Constants.DIMENSION_WIDTH).toInt()
        view.requestLayout()

        return ProductListHorizontalViewHolder(view,mDelegate)
    }
}
