/*
 * Binds one feed article into a row: title, content, image, like and comment counts and the
 * viewer's like state are shown, and taps on the row or on the like, comment and share areas go to
 * the delegate with the article. The like, comment and share callbacks also pass the adapter
 * position so the caller can find the row.
 */
package com.cyvelor.onlinestore.viewholders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.FeedDelegate
import com.cyvelor.onlinestore.models.FeedVO

class FeedItemViewHolder(itemView: View, val context: Context, val mDelegate: FeedDelegate) :
    BaseViewHolder<FeedVO>(itemView) {

    /**
     * Same context as the constructor's; only the Glide call uses it, while the string lookups use
     * itemView.context.
     */
    val mContext = context
    override fun setData(data: FeedVO) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_feed_item).text = data.articleTitle
        itemView.findViewById<AppCompatTextView>(R.id.tv_feed_description).text = data.content
        // Like and comment labels show a count only when it is nonzero, else just the label. For
        // example, a like count of 3 shows "3", a space, then the str_like string.
        if(data.likeCount != 0) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_like).text =
                data.likeCount.toString() + " " + itemView.context.getString(R.string.str_like)
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_like).text = itemView.context.getString(R.string.str_like)
        }
        if(data.commentCount != 0) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment).text =
                data.commentCount.toString() + " " + itemView.context.getString(R.string.str_comment)
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment).text = itemView.context.getString(R.string.str_comment)
        }

        Glide.with(mContext)
            .load(data.articleImageUrl)
            .error(R.mipmap.ic_launcher)
            .into(itemView.findViewById<AppCompatImageView>(R.id.iv_feed))

        // Sets the icon in both branches so a recycled row does not keep the heart of the previous
        // article.
        if (data.customerLikeStatus) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_fav)
                .setImageResource(R.drawable.ic_fav_selected)
        } else {
            itemView.findViewById<AppCompatImageView>(R.id.iv_fav)
                .setImageResource(R.drawable.ic_not_favorite)
        }

        // Replaces the base listener, so row taps go to onTapFeedList rather than onClick.
        itemView.setOnClickListener {
            mDelegate.onTapFeedList(data)
        }


        itemView.findViewById<ConstraintLayout>(R.id.constraint_like).setOnClickListener {
            // adapterPosition is read when tapped, so it reflects the row's current place after
            // items above it move; it can be NO_POSITION during a pending layout update.
            mDelegate.onTapLikeFeed(data, adapterPosition)
        }
        itemView.findViewById<ConstraintLayout>(R.id.constraint_comment).setOnClickListener {
            mDelegate.onTapCommentFeed(data, adapterPosition)
        }
        itemView.findViewById<ConstraintLayout>(R.id.constraint_share).setOnClickListener {
            mDelegate.onTapShareFeed(data, adapterPosition)
        }
    }

    override fun onClick(v: View?) {

    }
}
