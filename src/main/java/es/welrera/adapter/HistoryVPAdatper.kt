/*
 * Provides a four-tab history pager with sales, money transfer, balance sent and balance received
 * pages. Each page is created with the agent id and session id from the constructor and with the
 * date in Constants.chooseDate. getItem and getPageTitle use the same position mapping, so a tab's
 * fragment and its title must be changed together.
 */
package es.welrera.adapter

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import es.welrera.R
import es.welrera.ui.profile.BalanceReceivedFragment
import es.welrera.ui.profile.BalanceSendFragment
import es.welrera.ui.transaction_history.MoneyTransferFragment
import es.welrera.ui.transaction_history.SalesFragment
import es.welrera.util.Constants

class HistoryVPAdatper(activity: Activity,childFragmentManager: FragmentManager,agentid : String?,agentsessionId : String?) : FragmentStatePagerAdapter(childFragmentManager) {

    var mActivity : Activity
    var mAgentId : String? = null
    var mAgentsessionId : String? = null

    init {
        this.mActivity = activity
        this.mAgentId = agentid
        this.mAgentsessionId = agentsessionId
    }

    override fun getCount(): Int {
        return 4
    }

    /**
     * Constants.chooseDate is read each time a page is created, so a page built later uses any
     * date set after the pager was made. The else branch covers position 3.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> SalesFragment.newInstance(mAgentId, mAgentsessionId, Constants.chooseDate, 1, 2)
            1 -> MoneyTransferFragment.newInstance(mAgentId, mAgentsessionId, Constants.chooseDate, 1, 2)
            2 -> BalanceSendFragment.newInstance(mAgentId, mAgentsessionId, Constants.chooseDate, 1, 2)
            else -> {
                BalanceReceivedFragment.newInstance(mAgentId, mAgentsessionId, Constants.chooseDate, 1, 2)
            }
        }
    }

    /**
     * Titles come from the activity's string resources. Position 3 falls to the else branch.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> mActivity.getString(R.string.str_tab_topup)
            1 -> mActivity.getString(R.string.str_tab_voucher)
            2 -> mActivity.getString(R.string.str_tab_transfer)
            else -> {
                mActivity.getString(R.string.str_tab_received)
            }
        }
    }

}
