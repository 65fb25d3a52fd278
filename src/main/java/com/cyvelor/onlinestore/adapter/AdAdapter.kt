/*
 * Feeds a ViewPager with banner pages. Each page is inflated on demand, shows the Banner's
 * imageBanner resource, is added to the container, and also serves as the key for that page.
 */
package com.cyvelor.onlinestore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.models.Banner

/**
 * Each page shows one Banner's drawable resource (the store's copy of es.welrera's AdAdapter,
 * over the store's own Banner). setItem replaces the whole list.
 */
class AdAdapter(var context: Context) : PagerAdapter() {
    var imgList = arrayListOf<Banner>()

    override fun getCount(): Int {
        return imgList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are keyed by their own view, so the key and the view are the same object.
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_promotion_banner, container, false)
        view.findViewById<AppCompatImageView>(R.id.iv_promotion_banner)
            .setImageResource(imgList[position].imageBanner)
        container.addView(view)
        return view
    }

    /**
     * Clears before adding, so old banners never remain alongside the new ones.
     */
    fun setItem(bannerList: List<Banner>) {
        imgList.clear()
        imgList.addAll(bannerList)
        notifyDataSetChanged()
    }
}
