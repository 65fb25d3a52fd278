/*
 * Shows a vertical list of agent locations, filled with four identical fixed "Money Deposit"
 * strings that go through AgentLocationAdapter. The fragment is also the adapter's row-click
 * listener, so row taps come back to its onClick.
 */
package es.welrera.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.welrera.R
import es.welrera.adapter.AgentLocationAdapter
import es.welrera.base.BaseAdapter

class AgentLocationsListFragment : Fragment(), BaseAdapter.OnViewHolderClickListener<String> {

    companion object {
        @JvmStatic
        fun newInstance(): AgentLocationsListFragment = AgentLocationsListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_agentlocation, container, false)
        view.findViewById<RecyclerView>(R.id.rv_agentlocation).layoutManager =
            LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        // The fragment passes itself as the click listener, and the adapter reports row taps to
        // onClick below.
        val adapter = AgentLocationAdapter(activity!!, this)
        val dummy: MutableList<String> = ArrayList()
        dummy.add("Money Deposit")
        dummy.add("Money Deposit")
        dummy.add("Money Deposit")
        dummy.add("Money Deposit")
        adapter.addData(dummy)
        // The adapter is attached only after addData, so the list is already filled when the
        // RecyclerView first lays out.
        view.findViewById<RecyclerView>(R.id.rv_agentlocation).adapter = adapter
        return view
    }

    override fun onClick(view: View, position: Int, item: String?) {

    }
}
