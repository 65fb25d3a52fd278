/*
 * Pages through a list of image strings for a product banner, inflating one banner view per page
 * and loading its image with Glide. Tapping a page asks the delegate to open full screen at that
 * index. Each page's view also serves as its key object, which isViewFromObject and destroyItem
 * rely on.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.delegate.FullScreenDelegate

class ProductBannerViewPagerAdapter(context: Context, delegate: FullScreenDelegate, data: List<String>) : PagerAdapter() {
    var imgList = data
    var context = context
    private var mDelegate = delegate
    private val mContext = context

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
    /**
     * The page count follows imgList, so an empty list gives no pages.
     */
    override fun getCount(): Int {
        return imgList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_promotion_banner,
            container,
            false
        )
        Glide.with(mContext)
            .load(imgList[position])
            .error(R.mipmap.ic_launcher)
            .centerCrop()
            .into(
                view.findViewById<AppCompatImageView>(
                    R.id.iv_promotion_banner
                )
            )
        // The page view is added to the container here because the pager does not add it itself.
        container.addView(view)

        // Example: with three images, tapping the second page calls goToFullScreen(1).
        view.findViewById<AppCompatImageView>(R.id.iv_promotion_banner).setOnClickListener {
            mDelegate?.goToFullScreen(position)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
