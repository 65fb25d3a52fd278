/*
 * Writes the size text from a ProductSizeVO into tv_product_size. It sets no image and no
 * listener, so each bind changes only that text.
 */
package com.cyvelor.onlinestore.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.ProductSizeVO

class ProductSizeVH(itemView: View) :
    BaseViewHolder<ProductSizeVO>(itemView), View.OnClickListener{
    override fun setData(data: ProductSizeVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_product_size).text= data.productsize

    }

    override fun onClick(v: View?) {
    }
}
