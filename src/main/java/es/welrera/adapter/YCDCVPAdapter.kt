/*
 * Feeds a ViewPager one page, titled Invoice, that holds a YCDCPayerFragment built from the agent
 * id and session id given at construction.
 */
package es.welrera.adapter

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import es.welrera.ui.home.YCDCPayerFragment

class YCDCVPAdapter(activity: Activity, childFragmentManager: FragmentManager, agentid: String?, agentsessionId: String?) : FragmentStatePagerAdapter(childFragmentManager) {
    var mAgentId: String? = null;
    var mAgentsessionId: String? = null;
    override fun getItem(position: Int): Fragment {

            // Both ids are asserted non-null here, so a null id throws only when the page is first
            // created, not at construction.
            return YCDCPayerFragment.Companion.newInstance(mAgentId!!, mAgentsessionId!!);


    }

    override fun getPageTitle(position: Int): CharSequence? {

        return "Invoice"

    }

    override fun getCount(): Int {

        return 1
    }

    init {
        mAgentId = agentid;
        mAgentsessionId = agentsessionId;
    }
}
