/*
 * Binds one profile service entry to a row: its text, a Glide-loaded image that falls back to the
 * launcher icon on error, and row taps sent to the AccountDelegate.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.AccountDelegate
import com.cyvelor.onlinestore.models.ProfileServicesVO

class ProfileServiceViewHolder(itemView: View, val context : Context, delegate : AccountDelegate) : BaseViewHolder<ProfileServicesVO>(itemView) {
    val mContext : Context = context
    val mDelegate : AccountDelegate = delegate

    override fun setData(data: ProfileServicesVO) {

        itemView.findViewById<AppCompatTextView>(R.id.tv_order_text).text = data.profileDataText
        Glide.with(mContext).load(data.profileDataImg)
            .error(R.mipmap.ic_launcher).into(itemView.findViewById<AppCompatImageView>(R.id.iv_order))

        // The listener is replaced on each bind, so a tap reports the entry most recently bound to
        // this row rather than an earlier one.
        itemView.setOnClickListener {
            mDelegate.onTapMyService(data)
        }
    }

    override fun onClick(p0: View?) {

    }
}
