/*
 * Supplies recommended products to a horizontal RecyclerView. Each row is inflated from the
 * recommend product layout, and its width is set to the screen width divided by
 * Constants.DIMENSION_WIDTH. The display is measured once, in init, so rows keep the width taken
 * when the adapter was built. Each holder also receives the RecommendedProductDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.RecommendedProductDelegate
import com.cyvelor.onlinestore.models.RecommendedProductVO
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.RecommendProductViewHolder

class RecommendProductAdapter(
    context: Activity,
    val delegate: RecommendedProductDelegate
): BaseAdapter<RecommendProductViewHolder,RecommendedProductVO> (){
    val mContext = context
    private val metrics = DisplayMetrics()
    init {
        // This must run before rows are created, because DisplayMetrics starts with widthPixels at
        // 0.
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<RecommendedProductVO> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_product, parent, false)
        // Size each item so that about 2.6 items fit across the screen
        view.layoutParams.width = (metrics.widthPixels/Constants.DIMENSION_WIDTH).toInt()
        view.requestLayout()

        return RecommendProductViewHolder(view,delegate)
    }
}
