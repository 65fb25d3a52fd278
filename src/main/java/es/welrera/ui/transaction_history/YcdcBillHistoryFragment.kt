/*
 * Shows an agent's YCDC bill history for a from/to date range, with a progress view and
 * swipe-to-refresh. The agent, session and range are kept in companion fields shared by all
 * instances; newInstance and dateFilterForHistory write them and loadYcdcBill reads them. The view
 * model calls back into showBillHistorySuccess, showBillHistoryFailed or mInvalidSession. Each
 * successful load builds a new adapter that uses this fragment both as click listener and as
 * receipt delegate, so tapping a receipt opens its PDF.
 */
package es.welrera.ui.transaction_history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import es.welrera.R
import es.welrera.activities.PdfWebViewActivity
import es.welrera.adapter.YcdcBillHistoryAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.YcdcBillHistoryItemVO
import es.welrera.delegates.ViewReceiptDelegate
import es.welrera.mvp.views.YcdcBillHistoryView
import es.welrera.network.requests.YcdcBillHistoryRequest
import es.welrera.network.responses.YcdcBillHistoryListResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.YcdcBillHistoryViewModel

class YcdcBillHistoryFragment : Fragment(), BaseRV2Adapter.OnViewHolderClickListener<YcdcBillHistoryItemVO?>, YcdcBillHistoryView, ViewReceiptDelegate{
    lateinit var mContext: Context
    lateinit var mView: View

    companion object {

        /**
         * These values are shared by every instance; loadYcdcBill sends only fromDate and toDate.
         */
        var agent: String = ""
        var session: String = ""
        var selectedDate: String = ""
        var fromDate: String = ""
        var toDate: String = ""
        var mViewModel: YcdcBillHistoryViewModel? = null

        /**
         * The ids are forced non-null; the range given here is what the first load sends.
         */
        fun newInstance(agentId: String?, sessionId: String?, chooseDate: String, mfromDate: String, mToDate: String): YcdcBillHistoryFragment {
            agent = agentId!!
            session = sessionId!!
            selectedDate = chooseDate
            fromDate=mfromDate
            toDate= mToDate
            return YcdcBillHistoryFragment()
        }

        /**
         * The third argument is stored as toDate and sent as the end of the range. mViewModel is
         * only set while the fragment has a view; without one the range is kept for the next load.
         */
        fun dateFilterForHistory(sdate: String, fromDate: String, startDate: String) {
            this.selectedDate = sdate
            this.fromDate = fromDate
            this.toDate = startDate

            val request = YcdcBillHistoryRequest(fromDate,startDate)
            mViewModel?.loadYcdcBillHistory(agent.toLong(), session, request)
        }

    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_ycdc_bill_history, container, false)

        // Registering the fragment as the view is how load results reach the show methods.
        mViewModel = ViewModelProvider(this).get<YcdcBillHistoryViewModel>(YcdcBillHistoryViewModel::class.java)
        mViewModel!!.setViewYcdcBillHistory(this)
        mView.findViewById<RecyclerView>(R.id.rvYcdcBillHistory).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // The progress view is hidden here, but loadYcdcBill shows it again right away.
        mView.findViewById<View>(R.id.svpLoading).visibility = View.GONE
        mView.findViewById<RecyclerView>(R.id.rvYcdcBillHistory).visibility = View.VISIBLE
        loadYcdcBill()

        //SwipeRefresh UI refresh
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).setOnRefreshListener {
            loadYcdcBill()
        }

        return mView
    }

    override fun onDestroyView() {
        // ViewModelProvider(this) gives back the instance already stored for this fragment, so the
        // check is true only while the static handle still refers to it.
        if (mViewModel === ViewModelProvider(this).get<YcdcBillHistoryViewModel>(YcdcBillHistoryViewModel::class.java)) {
            mViewModel = null
        }
        super.onDestroyView()
    }

    /**
     * Sends the stored range, then shows progress until a success or failure callback hides it;
     * agent must be a numeric string.
     */
    fun loadYcdcBill() {

        val request = YcdcBillHistoryRequest(fromDate,toDate)
        mViewModel!!.loadYcdcBillHistory(agent.toLong(), session, request)

        showProgress()

    }

    fun showProgress() {
        mView.findViewById<View>(R.id.svpLoading).visibility = View.VISIBLE
    }
    fun hideProgress() {
        mView.findViewById<View>(R.id.svpLoading).visibility = View.GONE
    }

    /**
     * Row taps do nothing; receipts are handled through onTapViewReceipt.
     */
    override fun onItemClick(view: View, position: Int, item: YcdcBillHistoryItemVO?) {

    }

    override fun showBillHistorySuccess(response: YcdcBillHistoryListResponse) {

        hideProgress()
        // Stops the swipe indicator whether or not the load began with a swipe.
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).isRefreshing = false
        // data is forced non-null. A non-empty result shows the list and hides svpEmpty, and an
        // empty result does the reverse.
        if (response.data!!.isNotEmpty()) {
            val adapter = YcdcBillHistoryAdapter(activity!!, this, this)
            adapter.setData(response.data!!)
            mView.findViewById<RecyclerView>(R.id.rvYcdcBillHistory).adapter = adapter

            mView.findViewById<View>(R.id.svpEmpty).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvYcdcBillHistory).visibility = View.VISIBLE
        } else {
            mView.findViewById<View>(R.id.svpEmpty).visibility = View.VISIBLE
            mView.findViewById<RecyclerView>(R.id.rvYcdcBillHistory).visibility = View.GONE
        }
    }

    /**
     * code is ignored. The progress views are hidden and message is shown to the user.
     */
    override fun showBillHistoryFailed(message: String, code: Int) {
        hideProgress()
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).isRefreshing = false
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }


    /**
     * The code is unused; only the message and activity are passed on.
     */
    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(activity!!, message)
    }

    /**
     * Returns the context stored in onAttach.
     */
    override fun getMyContext(): Context {
        return mContext
    }

    /**
     * Opens the given PDF URL in PdfWebViewActivity started from the host activity.
     */
    override fun onTapViewReceipt(pdfDownloadUrl: String) {
        startActivity(PdfWebViewActivity.newIntent(activity!!, pdfDownloadUrl))
    }


}
