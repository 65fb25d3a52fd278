/*
 * Supplies two pager pages. Position 0 is a BalanceSendFragment titled "Transfer", and any other
 * position is a BalanceReceivedFragment titled "Received". Both receive the agent id, the session
 * id, the current Constants.chooseDate and the same two fixed numbers.
 */
package es.welrera.adapter

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import es.welrera.ui.profile.BalanceReceivedFragment
import es.welrera.ui.profile.BalanceSendFragment
import es.welrera.util.Constants

class BalanceHistoryVPAdatper(
    activity: Activity,
    childFragmentManager: FragmentManager,
    agentid: String?,
    agentsessionId: String?
) : FragmentStatePagerAdapter(childFragmentManager) {
    override fun getCount(): Int {
        return 2
    }

    var mActivity: Activity = activity
    var mAgentId: String? = agentid
    var mAgentSessionId: String? = agentsessionId

    /**
     * Constants.chooseDate is read each time the pager builds a fragment, not when the adapter is
     * built, so a new fragment gets the value current at that moment.
     */
    override fun getItem(position: Int): Fragment {
        if(position == 0){
            return BalanceSendFragment.newInstance(mAgentId, mAgentSessionId,
                Constants.chooseDate,1,2)
        }else{
            return BalanceReceivedFragment.newInstance(mAgentId, mAgentSessionId,
            Constants.chooseDate,1,2 )
        }

    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "Transfer" else "Received"
    }

}
