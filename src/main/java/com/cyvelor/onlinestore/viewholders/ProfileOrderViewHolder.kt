/*
 * Binds one profile menu entry: its text goes into tv_order_text, and its image is loaded by
 * Glide. A tap hands the ProfileOrderVO to AccountDelegate.onTapMyOrder.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.AccountDelegate
import com.cyvelor.onlinestore.models.ProfileOrderVO

class ProfileOrderViewHolder(itemView: View , val context: Context, delegate: AccountDelegate) :
    BaseViewHolder<ProfileOrderVO>(itemView),View.OnClickListener {
    val mContext = context
    val mDelegate = delegate
    override fun setData(data: ProfileOrderVO) {

        itemView.findViewById<AppCompatTextView>(R.id.tv_order_text).text = data.profileDataText


        // Glide is keyed to the Context passed in at construction rather than to itemView, so the
        // request follows that context's lifecycle. The launcher icon shows if the load fails.
        Glide.with(mContext).load(data.profileDataImg).error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_order))
        itemView.setOnClickListener {
            mDelegate.onTapMyOrder(data)

        }
    }

    override fun onClick(v: View?) {
    }
}
