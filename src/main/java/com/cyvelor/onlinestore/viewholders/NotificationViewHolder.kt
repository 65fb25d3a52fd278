/*
 * Binds one NotificationVO into a row. The title, date and short description go into text views,
 * and the image is loaded with Glide. A tap anywhere on the row sends the bound notification to
 * NotificationDelegate.onTapNotification.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.NotificationDelegate
import com.cyvelor.onlinestore.models.NotificationVO

class NotificationViewHolder(itemView: View, val context: Context, val delegate: NotificationDelegate) : BaseViewHolder<NotificationVO>(itemView){
    val mContext = context

    override fun setData(data: NotificationVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_noti_title).text = data.title.toString()

        // If the image fails to load, Glide shows ic_noti_lib instead. Glide is given the context
        // passed at construction, not the row view's own context.
        Glide.with(mContext)
                .load(data.notiImage)
                .error(R.drawable.ic_noti_lib)
                .into(itemView.findViewById<AppCompatImageView>(R.id.iv_notification))

        itemView.findViewById<AppCompatTextView>(R.id.tv_noti_date).text = data.notiDateTime
        itemView.findViewById<AppCompatTextView>(R.id.tv_description).text = data.shortDescription

        itemView.setOnClickListener {
            delegate.onTapNotification(data)
        }
    }

    override fun onClick(v: View?) {
    }


}
