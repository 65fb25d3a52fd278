/*
 * Backs a view pager of home banners: setItem replaces the list, instantiateItem inflates one page
 * per position and loads its image with Glide, and destroyItem removes it again. The page view
 * itself is the key object, so isViewFromObject compares by equality.
 */
package es.welrera.adapter

import android.content.Context
import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

import es.welrera.R
import es.welrera.data.vos.HomeBannerVO

class V2AdAdapter(context: Context) : PagerAdapter() {
    var imgList = ArrayList<HomeBannerVO>()
    var context = context

    override fun getCount(): Int {
        return imgList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_home_ad, container, false)
        val iv = view.findViewById<ImageView>(R.id.ivBanner)


        // If the image fails to load, the bundled logo drawable is shown instead.
        Glide.with(context)
            .load(imgList[position].image)
            .error(R.drawable.shwe_bill_logo)
            .into(iv)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Clears before adding so the pager holds only the new banners, then refreshes the page count.
     */
    fun setItem(bannerList: List<HomeBannerVO>) {

        imgList.clear()
        imgList.addAll(bannerList)
        notifyDataSetChanged()
    }


}
