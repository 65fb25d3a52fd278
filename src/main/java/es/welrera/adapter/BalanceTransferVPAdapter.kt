/*
 * Builds a two-page tabbed pager for balance transfer. The first page scans, using the agent id
 * and session id given at construction. The second is a manual transfer form. Both page titles
 * come from string resources via the stored activity.
 */
package es.welrera.adapter

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import es.welrera.R
import es.welrera.ui.profile.ManualTransferFragment
import es.welrera.ui.profile.ScanFragment

class BalanceTransferVPAdapter(
    activity: Activity,
    childFragmentManager: FragmentManager,
    agentid: String?,
    agentsessionId: String?
) :
    FragmentStatePagerAdapter(childFragmentManager) {
    var mActivity: Activity
    var mAgentId: String? = null
    var mAgentSessionId: String? = null

    init {
        mActivity = activity
        mAgentId = agentid
        mAgentSessionId = agentsessionId
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Building the scan page needs both ids to be non-null, and the agent id must parse as
            // an integer, otherwise this throws.
            0 -> ScanFragment.newInstance(mAgentId!!.toInt(), mAgentSessionId!!)
            else -> ManualTransferFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> mActivity.getString(R.string.str_scan_title)
            else -> {
                mActivity.getString(R.string.str_manual_title)
            }
        }
    }


}
