/*
 * Binds a TopItemVO to a row: three images load through Glide from topitemOne, topitemTwo and
 * topitemThree, and the name is written into a text view.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.TopItemVO

class TopItemViewHolder(itemView: View) : BaseViewHolder<TopItemVO>(itemView) {

    override fun onClick(v: View) {
    }

    /**
     * Each Glide request targets its own image view. A failed load of one URL puts the launcher
     * icon in that slot only and leaves the other two as they are. All four views are looked up
     * again on every bind.
     */
    override fun setData(data: TopItemVO) {
        Glide.with(itemView.context)
            .load(data.topitemOne)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_topitem_one))

        Glide.with(itemView.context)
            .load(data.topitemTwo)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_topitem_two))

        Glide.with(itemView.context)
            .load(data.topitemThree)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_topitem_three))

        itemView.findViewById<AppCompatTextView>(R.id.tv_topitem_name).text = data.name
    }
}
