/*
 * Serves a fixed set of fragments as pages, with tab titles kept in a parallel list.
 */
package es.welrera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OperatorVPAdatper(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val tabNames = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    /**
     * Appends title and fragment at the same index, so pages and titles stay paired.
     */
    fun add(fragment: Fragment, title: String) {
        tabNames.add(title)
        fragments.add(fragment)
    }


    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabNames[position]
    }




}
