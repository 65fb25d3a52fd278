/*
 * Feeds a product-detail pager four fixed fragment tabs: overview, ratings, product details and
 * recommendation, with a title for each position.
 */
package com.cyvelor.onlinestore.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cyvelor.onlinestore.fragment.OverViewFragment
import com.cyvelor.onlinestore.fragment.ProductDetailPagerFragment
import com.cyvelor.onlinestore.fragment.RatingFragment
import com.cyvelor.onlinestore.fragment.RecommendationFragment

class ProductDetailPagerAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // The positions in getItem and getPageTitle must stay in the same order. The else branch
        // covers position 3.
        return when (position) {
            0 -> OverViewFragment.getInstance()
            1 -> {
                RatingFragment.getInstance()
            }
            2 -> ProductDetailPagerFragment.getInstance()
            else -> RecommendationFragment.getInstance()
        }

    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "OverView"
            1 -> "Ratings"
            2 -> "Product Details"
            else -> "Recommendation"
        }
    }

    override fun getCount(): Int {
        // This must equal the number of tabs handled above.
        return 4

    }
}
