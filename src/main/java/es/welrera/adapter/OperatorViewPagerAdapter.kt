/*
 * Supplies a single page built from a list of categories plus agent and session ids.
 */
package es.welrera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import es.welrera.ui.home.OperatorDetailFragment
import es.welrera.util.Constants

import java.util.ArrayList

class OperatorViewPagerAdapter(fm: FragmentManager, agent:Int, session:String, category:String) : FragmentStatePagerAdapter(fm) {
    private val tabNames = ArrayList<String>()
    private val categoryList = ArrayList<Int>()
    private val agentId :Int
    private val sessionId :String

    init {

        agentId = agent
        sessionId = session
    }

    fun add(category:Int, title: String) {
        tabNames.add(title)
        categoryList.add(category)
    }


    override fun getCount(): Int {
        // The count is fixed at one whatever add has recorded, so only position 0 is requested.
        return 1
    }

    override fun getItem(position: Int): Fragment {

        // A nonzero Constants.operatorCount is overwritten with the requested position, which is 0
        // here.
        if(Constants.operatorCount != 0) Constants.operatorCount = position

        // Each call builds a new fragment that receives the whole category list, not one entry per
        // page.
        return OperatorDetailFragment.newInstance(categoryList,agentId, sessionId)

    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabNames[position]
    }



}
