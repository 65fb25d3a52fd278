/*
 * Builds rows for a list of TopItemVO entries, each set to half the screen width. The width comes
 * from display metrics read once in init, before any row is created.
 */
package com.cyvelor.onlinestore.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.TopItemVO
import com.cyvelor.onlinestore.viewholders.BaseViewHolder
import com.cyvelor.onlinestore.viewholders.TopItemViewHolder

class HomeTopItemAdapter(val mContext: Activity) : BaseAdapter<TopItemViewHolder, TopItemVO>() {
    private var metrics = DisplayMetrics()

    init {
        mContext.windowManager.defaultDisplay.getMetrics(metrics)

    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BaseViewHolder<TopItemVO> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_topitem, parent, false)
        // Integer division drops the remainder, so 1080 px and 1081 px both give a 540 px row.
        val width = metrics.widthPixels/2
        view.layoutParams.width = width
        view.requestLayout()

        return TopItemViewHolder(view)
    }
}
