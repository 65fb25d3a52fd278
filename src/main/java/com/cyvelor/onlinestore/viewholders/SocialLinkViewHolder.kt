/*
 * Shows one social link entry as a label and a Glide-loaded icon, falling back to the launcher
 * icon on error. No click listener is registered, so this holder handles no taps.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.SocialLinkVO

class SocialLinkViewHolder(itemView: View, val context : Context) : BaseViewHolder<SocialLinkVO>(itemView) {
    val mContext : Context = context

    override fun setData(data: SocialLinkVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_socailLink).text = data.socialText
        Glide.with(mContext).load(data.socialLinkImg)
            .error(R.mipmap.ic_launcher).into(itemView.findViewById<AppCompatImageView>(R.id.iv_socailLink))
    }

    override fun onClick(p0: View?) {

    }
}
