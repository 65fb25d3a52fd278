/*
 * Binds a sub-category to a row with its name and a Glide-loaded image, then reports row taps to
 * the SubCategoryDelegate with the bound sub-category.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.SubCategoryDelegate
import com.cyvelor.onlinestore.models.SubCategoryVO

class SubCategoryViewHolder(itemView: View, delegate: SubCategoryDelegate) : BaseViewHolder<SubCategoryVO>(itemView) {
    val mDelegate: SubCategoryDelegate = delegate

    override fun setData(data: SubCategoryVO) {
        itemView.findViewById<TextView>(R.id.tv_sub_category).text = data.name
        // The ic_womancloth drawable is shown if the image fails to load, instead of the launcher
        // icon.
        Glide.with(itemView.context)
            .load(data.imageURL)
            .error(R.drawable.ic_womancloth)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_sub_category))

        // The listener is set anew on every bind, so a reused row reports the latest sub-category.
        itemView.setOnClickListener {
            mDelegate.onTapSubCategory(data)
        }
    }

    override fun onClick(p0: View?) {

    }
}
