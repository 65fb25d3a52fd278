/*
 * Binds a category into a row with its name and a Glide-loaded image, using the more icon if the
 * load fails; unlike the home category tile, it takes no delegate and sets no tap handler.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryVO

class MainCategoryViewHolder(itemView: View) : BaseViewHolder<CategoryVO>(itemView) {

    override fun setData(data: CategoryVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_category_name).text = data.categoryName
        Glide.with(itemView.context).load(data.categoryImageUrl)
            .error(R.drawable.ic_more)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_category))
    }

    override fun onClick(v: View?) {

    }

}
