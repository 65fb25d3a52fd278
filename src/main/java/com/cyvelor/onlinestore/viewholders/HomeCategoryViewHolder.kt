/*
 * Binds a home category tile with its name and a Glide-loaded image, falling back to the more icon
 * when loading fails, and passes a tap on the tile with that category to the delegate's
 * onTapCategory.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.HomeItemDelegate
import com.cyvelor.onlinestore.models.CategoryVO

class HomeCategoryViewHolder(itemView: View, val mdelegate: HomeItemDelegate) : BaseViewHolder<CategoryVO>(itemView) {

    override fun setData(data: CategoryVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_category_name).text = data.categoryName
        Glide.with(itemView.context).load(data.categoryImageUrl)
            .error(R.drawable.ic_more)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_category))
        // Replaces the listener set in the base init, so onClick is not reached.
        itemView.setOnClickListener {
            mdelegate.onTapCategory(data)
        }
    }

    override fun onClick(v: View?) {

    }

}
