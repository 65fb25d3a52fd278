/*
 * Supplies ViewPager pages for an official shop's banners. Each page is inflated when the pager
 * asks for it and gets its bannerImageUrl loaded by Glide. The page is then added to the container
 * and returned as its own key for isViewFromObject and destroyItem.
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
import com.cyvelor.onlinestore.models.ShopBannerVO

/**
 * Official shop home banner pager: one page per ShopBannerVO, its image loaded from
 * bannerImageUrl. setItem replaces the whole list.
 */
class OfficialShopBannerViewPagerAdapter(context: Context) : PagerAdapter() {
    private val mContext = context
    private val bannerList = ArrayList<ShopBannerVO>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return bannerList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_promotion_banner,
            container,
            false
        )
        // When the load fails the launcher icon is shown; the image is center-cropped to fill its
        // view.
        Glide.with(mContext)
            .load(bannerList[position].bannerImageUrl)
            .error(R.mipmap.ic_launcher)
            .centerCrop()
            .into(view.findViewById<AppCompatImageView>(R.id.iv_promotion_banner))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * POSITION_NONE for every page forces the pager to destroy and recreate its pages after
     * setItem, instead of keeping ones with stale images.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setItem(list: List<ShopBannerVO>) {
        bannerList.clear()
        bannerList.addAll(list)
        notifyDataSetChanged()
    }
}
