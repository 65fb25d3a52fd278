/*
 * Pages a two-tab send and receive screen, creating the send fragment for position 0 and the
 * receive fragment for every other position, each given the same agent id and session id.
 */
package es.welrera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import es.welrera.ui.transferMoney.ReceiveMoneyFragment
import es.welrera.ui.transferMoney.SendMoneyFragment

class TransferMoneyVPAdatper(
    childFragmentManager: FragmentManager, agentId: String?, agentSessionId: String?
) : FragmentStatePagerAdapter(childFragmentManager) {

    var mAgentId = agentId
    var mAgentSessionId = agentSessionId
    override fun getItem(position: Int): Fragment {

        // Any position other than 0 falls through to the receive page, which with a count of two
        // means only position 1.
        if (position == 0) {
            return SendMoneyFragment.newInstance(mAgentId, mAgentSessionId)
        } else {
            return ReceiveMoneyFragment.newInstance(mAgentId, mAgentSessionId)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 0) {
            return "Send"
        }
        return "Receive"
    }

    override fun getCount(): Int {
        return 2
    }
}
