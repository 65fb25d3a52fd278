/*
 * Binds a promotion to its card: a title, a date range and a Glide-loaded image. The details
 * button and the whole row both call onTapPromotionList with the same promotion.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.PromotionDelegate
import com.cyvelor.onlinestore.models.PromotionDataVO

class PromotionItemViewHolder(itemView: View, val context : Context, delegate : PromotionDelegate) : BaseViewHolder<PromotionDataVO>(itemView) {
    val mContext : Context = context
    val mDelegate : PromotionDelegate = delegate

    override fun setData(data: PromotionDataVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_text_promo).text = data.promotionTitle
        // The two dates are joined with " to ", so start "A" and end "B" show as "A to B". Neither
        // date is reformatted here.
        itemView.findViewById<AppCompatTextView>(R.id.tv_promot_duration).text = data.startDate + " to " +data.endDate

        Glide.with(mContext).load(data.promotionImage)
            .error(R.mipmap.ic_launcher).into(itemView.findViewById<AppCompatImageView>(R.id.iv_promotion))

        // The button and a row tap make the identical delegate call with the same promotion
        // object.
        itemView.findViewById<MaterialButton>(R.id.btn_details).setOnClickListener {
            mDelegate.onTapPromotionList(data)
        }
        itemView.setOnClickListener {
            mDelegate.onTapPromotionList(data)
        }

    }

    override fun onClick(p0: View?) {

    }
}
