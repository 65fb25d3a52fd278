/*
 * Hosts a tabbed ViewPager whose pages come from YCDCVPAdapter, with the TabLayout built from that
 * adapter. newInstance stores the agent and session ids in the companion, so every instance shares
 * them and each call replaces them. onCreateView reads them when it creates the adapter.
 */
package es.welrera.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import es.welrera.R
import es.welrera.adapter.YCDCVPAdapter

class YCDCBillMainFragment : Fragment() {

    private var mYCDCVPAdapter: YCDCVPAdapter? = null

    companion object {
        /**
         * Nullable, but newInstance only ever assigns non-null strings. The value stays empty
         * until newInstance is called.
         */
        var mAgentSessionId: String? = ""

        var mAgentId: String? = ""

        fun newInstance(agentId: String, sessionId: String): YCDCBillMainFragment {
            mAgentId = agentId
            mAgentSessionId = sessionId
            return YCDCBillMainFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_y_c_d_c_bill_main, container, false)
        // Reads the companion ids as they are at view creation. A later newInstance call does not
        // change an adapter that already exists.
        mYCDCVPAdapter = YCDCVPAdapter(activity!!, childFragmentManager, mAgentId, mAgentSessionId)
        view.findViewById<ViewPager>(R.id.vpYCDC).adapter = mYCDCVPAdapter
        // Links the tabs to the pager after its adapter is set, so that the tabs come from the
        // adapter's pages.
        view.findViewById<TabLayout>(R.id.tabLayoutYCDCHistory).setupWithViewPager(view.findViewById<ViewPager>(R.id.vpYCDC))
        return view
    }

}
