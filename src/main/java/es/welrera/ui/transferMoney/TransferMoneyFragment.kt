/*
 * Hosts a ViewPager of transfer tabs whose pages are supplied by TransferMoneyVPAdatper, which
 * receives the agent id and session id. onCreate restores both values before onCreateView builds
 * the adapter, so recreated pages see the same ids. The loading view is hidden when the view is
 * built and again on every resume.
 */
package es.welrera.ui.transferMoney

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.adapter.TransferMoneyVPAdatper

import kotlin.jvm.JvmStatic

/**
 * Both values are copied in init and handed to the tab adapter; a recreated fragment reads them
 * back from its saved state.
 */
class TransferMoneyFragment(agentId: String = "", userSessionId: String = "") : Fragment() {
    /**
     * Set in onAttach; the cast throws if the host is not MainActivity.
     */
    lateinit var activity: MainActivity
    private var agentsessionId: String = ""
    private var agentid: String = ""

    companion object {
        @JvmStatic
        fun newInstance(agentId: String, userSessionId: String) =
            TransferMoneyFragment(agentId, userSessionId)
    }

    interface TabItemClickActions {
        fun onTabClickAction(context: Context, view: View, position: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key keeps the current value, which is the empty-string default after
        // recreation.
        savedInstanceState?.let {
            agentid = it.getString("agentid", agentid)
            agentsessionId = it.getString("agentsessionId", agentsessionId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentid", agentid)
        outState.putString("agentsessionId", agentsessionId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.transfer_money_tab_layout, container, false)
        view.findViewById<View>(R.id.tvpLoading).visibility = View.GONE
        // Uses childFragmentManager so the tab pages are owned by this fragment rather than by the
        // activity.
        val fragmentAdapter = TransferMoneyVPAdatper(childFragmentManager, agentid, agentsessionId)
        view.findViewById<ViewPager>(R.id.tfviewpager).adapter = fragmentAdapter
        // setupWithViewPager creates one tab per adapter page and keeps the tab selection and page
        // swipes in step.
        view.findViewById<TabLayout>(R.id.transfertablayout).setupWithViewPager(view.findViewById(R.id.tfviewpager))
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    override fun onResume() {
        super.onResume()

        // requireView throws when no view exists; that exception is swallowed, leaving the call a
        // no-op.
        try {
            requireView().findViewById<View>(R.id.tvpLoading).visibility = View.GONE
        } catch (e: Exception) {

        }

    }

    /**
     * Only calls through to the superclass.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Runs at construction, before onCreate can overwrite these with restored values.
     */
    init {
        agentsessionId = userSessionId
        this.agentid = agentId
    }
}
