/*
 * Fills a ViewPager with banner pages. setItem replaces the list and notifies the pager, and
 * getCount follows the list size. instantiateItem inflates item_ad for each position and puts the
 * banner's imageBanner resource on ivAd. The object instantiateItem returns is the key that
 * isViewFromObject and destroyItem later receive.
 */
package es.welrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import es.welrera.R
import es.welrera.model.Banner

class AdAdapter(var context: Context) : PagerAdapter() {
    var imgList = arrayListOf<Banner>()

    override fun getCount(): Int {
        return imgList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page matches its key only when it is the exact object instantiateItem returned.
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_ad, container, false)
        val banner = imgList[position]

        val ivAd: ImageView = view.findViewById(R.id.ivAd)
        ivAd.setImageResource(banner.imageBanner)
        container.addView(ivAd)

        return view
    }

    fun setItem(bannerList: List<Banner>) {
        imgList.clear()
        imgList.addAll(bannerList)
        notifyDataSetChanged()
    }
}
