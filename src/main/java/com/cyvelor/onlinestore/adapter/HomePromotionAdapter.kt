/*
 * Builds rows for a list of ProductVO promotions and sizes each row from the screen width. The
 * display metrics are filled once in init, so every row created later uses the width the screen
 * had when the adapter was built. Each holder receives the activity and the shared
 * HomeItemDelegate.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.ProductVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.PromotionHomeViewHolder

class HomePromotionAdapter(val mContext: Activity, val mDelegate: HomeItemDelegate) : BaseAdapter<PromotionHomeViewHolder, ProductVO>() {
    private var metrics = DisplayMetrics()

    init {
        mContext.windowManager.defaultDisplay.getMetrics(metrics)

    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BaseViewHolder<ProductVO> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_promotion, parent, false)
        // Dividing by 2.6 makes each row about 38% of the screen width: 1080 px gives 415.38,
        // which toInt truncates to 415 px.
        val width = metrics.widthPixels/2.6
        view.layoutParams.width = width.toInt()
        view.requestLayout()

        return PromotionHomeViewHolder(view, mContext, mDelegate)
    }
}
