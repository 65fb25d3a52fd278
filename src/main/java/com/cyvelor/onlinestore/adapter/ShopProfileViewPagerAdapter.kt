/*
 * Drives a tabbed pager for a shop profile. The page count and titles come from the names added
 * through addData. getItem builds the shop home page fragment for the first tab and the shop
 * product fragment for every other tab, passing each the same supplierId.
 */
package com.cyvelor.onlinestore.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cyvelor.onlinestore.fragment.OfficialShopHomePageFragment
import com.cyvelor.onlinestore.fragment.OfficialShopProductFragment

class ShopProfileViewPagerAdapter(
    fm: FragmentManager, supplierId: Int
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var tabNames: ArrayList<String>
    private val supplierId: Int = supplierId

    init {
        tabNames = ArrayList()
    }

    /**
     * Until names are added, getCount is 0 and no page is created. Names are appended, so calling
     * this twice repeats the tabs.
     */
    fun addData(title: ArrayList<String>) {
        tabNames.addAll(title)
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            OfficialShopHomePageFragment(supplierId)

        } else {
            OfficialShopProductFragment(supplierId)
        }
    }


    override fun getCount(): Int {
        return tabNames.size
    }

    /**
     * Titles are looked up by position in tabNames, so each position must be below the number of
     * names added.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return tabNames[position]
    }
}
