/*
 * Hosts the balance transfer tabs: a ViewPager filled by BalanceTransferVPAdapter and bound to a
 * TabLayout. The agent id and session come from companion fields that newInstance sets, so every
 * instance uses the most recent values.
 */
package es.welrera.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import es.welrera.R
import es.welrera.adapter.BalanceTransferVPAdapter

import kotlinx.android.synthetic.main.fragment_balance_transfer_parent.view.*

class BalanceTransferParentFragment:Fragment() {

    companion object {
        @JvmStatic
        var mAgentId = 0
        var mSessionId = ""

        /**
         * The values are not put in the fragment's arguments; each call overwrites them for all
         * instances.
         */
        fun newInstance(agentid: Int, agentsessionId: String) : Fragment {
            mAgentId = agentid
            mSessionId = agentsessionId
            return BalanceTransferParentFragment()
        }
    }

    lateinit var mView:View
    lateinit var mVPAdapter: BalanceTransferVPAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.fragment_balance_transfer_parent, container, false)
        // The numeric agent id is handed to the adapter as a string, and the pages are managed
        // through childFragmentManager.
        mVPAdapter =
            BalanceTransferVPAdapter(
                requireActivity(),
                childFragmentManager,
                mAgentId.toString(),
                mSessionId
            )
        mView.vpBalanceTransfer.adapter = mVPAdapter

        mView.tabLayoutBalanceTransfer.setupWithViewPager(mView.vpBalanceTransfer)
        return mView
    }


}
