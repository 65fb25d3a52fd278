/*
 * Binds one category tile by writing the category name into tv_category_name and loading the
 * category image URL into iv_category with Glide.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.CategoryVO

class OfficialShopProductCategoryViewHolder(itemView: View) :
    BaseViewHolder<CategoryVO>(itemView), View.OnClickListener{

    override fun setData(data: CategoryVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_category_name).text = data.categoryName
        // Glide loads the image asynchronously, so it can appear after setData returns; if the
        // load fails, the ic_more drawable is shown instead.
        Glide
            .with(itemView.context)
            .load(data.categoryImageUrl)
            .error(R.drawable.ic_more)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_category))
    }

    override fun onClick(v: View?) {
    }
}
