/*
 * Shows an agent's top-up history in a list, fed by a view model that calls back into this
 * fragment through its view interface. The agent, session and date range live in companion fields
 * that every instance shares: newInstance fills them, and each load reads them. onCreateView must
 * run first, because it creates the view model and registers the fragment as its view. Results
 * come back through showYcdcTopupHistorySuccess or showYcdcTopupHistoryFailed, and both clear the
 * loading and refresh indicators. A success either swaps in a new adapter or shows the empty
 * state.
 */
package es.welrera.ui.transaction_history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import es.welrera.R
import es.welrera.adapter.YcdcTopupHistoryAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.YcdcTopupHistoryVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.YcdcTopupHistoryView
import es.welrera.network.requests.YcdcTopupHistoryRequest
import es.welrera.network.responses.YcdcTopupHistoryListResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.YcdcTopupHistoryViewModel

class YcdcTopupHistoryFragment : Fragment(), BaseRV2Adapter.OnViewHolderClickListener<YcdcTopupHistoryVO?>,YcdcTopupHistoryView{

    companion object {
        /**
         * The view model sits in the companion so that dateFilterForHistory can reach it without
         * an instance. It is only set while the fragment has a view, so the filter does nothing
         * before onCreateView or after onDestroyView.
         */
        var mViewModel: YcdcTopupHistoryViewModel? = null
        /**
         * Held as text and parsed with toLong on every load, so a non-numeric agent id throws
         * NumberFormatException at load time.
         */
        var agent = ""
        var session = ""
        var selectedDate = ""
        var fromDate = ""
        var toDate = ""

        fun newInstance(agentId: String?,
                        sessionId: String?,
                        chooseDate : String,
                        mFromDate: String,
                        mToDate: String): YcdcTopupHistoryFragment {
            // A null agentId throws here, and a null sessionId throws on the next line after agent
            // is already set.
            agent = agentId!!
            session = sessionId!!
            selectedDate = chooseDate
            fromDate = mFromDate
            toDate = mToDate
            // The fragment gets no arguments bundle; a later newInstance call changes what every
            // existing instance loads.
            return YcdcTopupHistoryFragment()
        }

        /**
         * Stores the range so that pull-to-refresh and later loads reuse it, then requests at
         * once; with no live view mViewModel is null, so only the range changes.
         */
        fun dateFilterForHistory(startDate: String,
                                 endDate: String){
            fromDate = startDate
            toDate = endDate
            val request= YcdcTopupHistoryRequest(startDate,endDate)
            mViewModel?.loadYcdcTopupHistory(agent.toLong(),session, request)

        }

    }

    lateinit var mContext: Context
    lateinit var mView: View
    var mDialog= AlertInformationDialog("Information", "")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.fragment_ycdc_topup_history, container, false)
        mViewModel = ViewModelProvider(this).get(YcdcTopupHistoryViewModel::class.java)
        // Registering this fragment routes the view model's results to the show callbacks below.
        mViewModel!!.setViewYcdcTopupHistory(this)
        mView.findViewById<RecyclerView>(R.id.rvYcdcTopupHistory).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Starts empty; each successful load replaces this adapter rather than updating it.
        val adapter=YcdcTopupHistoryAdapter(activity!!, this)
        mView.findViewById<RecyclerView>(R.id.rvYcdcTopupHistory).adapter=adapter
        mView.findViewById<View>(R.id.svpLoading).visibility = View.GONE
        loadYcdcTopupHistory()

        // A pull refresh reloads with the current companion fromDate and toDate.
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).setOnRefreshListener {
            loadYcdcTopupHistory()
        }

        return mView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroyView() {
        // Clears the shared reference only when it still points at this fragment's own view model,
        // so one that another fragment set is left in place.
        if (mViewModel === ViewModelProvider(this).get(YcdcTopupHistoryViewModel::class.java)) {
            mViewModel = null
        }
        super.onDestroyView()
    }

    override fun onItemClick(view: View, position: Int, item: YcdcTopupHistoryVO?) {
    }

    fun loadYcdcTopupHistory(){
        val request= YcdcTopupHistoryRequest(fromDate,toDate)
        mViewModel!!.loadYcdcTopupHistory(agent.toLong(),session, request)
        // The spinner stays visible until one of the result callbacks hides it.
        showProgress()
    }

    private fun showErrorDialog(message: String) {
        try {
            // Only one dialog shows at a time; while the previous one is still added, a new
            // message is dropped.
            if (!mDialog.isAdded) {
                val string=getString(R.string.str_warning)
                mDialog = AlertInformationDialog(string,message)
                mDialog.show(childFragmentManager, "Dialog")
                // Any exception from building or showing the dialog is caught and ignored, so no
                // dialog appears.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }
    fun showProgress(){
        mView.findViewById<View>(R.id.svpLoading).visibility = View.VISIBLE
    }
    fun hideProgress(){
        mView.findViewById<View>(R.id.svpLoading).visibility = View.GONE
    }

    override fun showYcdcTopupHistorySuccess(response: YcdcTopupHistoryListResponse) {
        hideProgress()
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).isRefreshing = false
        // A null data or topupResponse throws; a non-empty list goes into a new adapter built with
        // mContext, and an empty one shows the svpEmpty view instead.
        if (!response.data!!.topupResponse!!.isEmpty()){
            val adapter = YcdcTopupHistoryAdapter(mContext, this)
            adapter.setData(response.data!!.topupResponse!!.toMutableList())
            mView.findViewById<RecyclerView>(R.id.rvYcdcTopupHistory).adapter=adapter
            mView.findViewById<View>(R.id.svpEmpty).visibility=View.GONE
            mView.findViewById<RecyclerView>(R.id.rvYcdcTopupHistory).visibility=View.VISIBLE
        }
        else{
            mView.findViewById<View>(R.id.svpEmpty).visibility=View.VISIBLE
            mView.findViewById<RecyclerView>(R.id.rvYcdcTopupHistory).visibility=View.GONE
        }
    }

    override fun showYcdcTopupHistoryFailed(message: String, code: Int) {
        // The loading and refresh indicators are cleared and the error is shown, and the list
        // keeps its previous content.
        hideProgress()
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).isRefreshing = false
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        // Requires an attached activity, because the !! throws otherwise.
        Constants.switchInvalidSession(activity!!,message)
    }

    override fun getMyContext(): Context {
        return mContext
    }

}
