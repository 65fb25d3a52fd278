/*
 * Shows a paged list of balance transfers received by one agent, loading pages through a view
 * model and putting them into an adapter held in the companion object. The query state (agent,
 * session, date range, page counters) lives in companion fields, so every instance shares it;
 * newInstance or dateFilterForBalanceReceivedHistory sets it, and onLoading builds a request from
 * it. The view model answers through displaySuccessBalanceReceivedHistory,
 * displayFailBalanceReceivedHistory or mInvalidSession, which update the adapter, pageNo and the
 * empty and retry views. The initial load, swipe refresh, the retry button and scrolling to the
 * last row all go through onLoading.
 */
package es.welrera.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.adapter.BalanceTransferHistoryAdapter
import es.welrera.base.BaseFragment
import es.welrera.data.vos.BalanceReceivedHistoryVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.BalanceReceivedHistoryView
import es.welrera.network.requests.BalanceReceivedRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.BalanceReceivedViewModel

import java.io.IOException

/**
 * A simple [Fragment] subclass.
 */
class BalanceReceivedFragment : BaseFragment(), BalanceReceivedHistoryView {
    private var swipeLayout: SwipeRefreshLayout? = null
    /**
     * This placeholder is replaced by a new dialog in showErrorDialog whenever no dialog is
     * currently added.
     */
    var mDialog = AlertInformationDialog("Information","")
    /**
     * mCurrentPage and mTotalPage are copied from each successful response, and the scroll
     * listener uses them to decide whether another page exists.
     */
    var mCurrentPage = 1
    var mTotalPage = 1
    lateinit var mPagingLoading: ProgressBar
    lateinit var mContext: Context
    private var mViewModel: BalanceReceivedViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_balance_received, container, false)
        // Saved values are restored only when the companion agent is empty, for example after the
        // process was recreated; while agent is still set, the current static values win over the
        // bundle.
        if (savedInstanceState != null && agent.isEmpty()) {
            agent = savedInstanceState.getString("agent", agent)
            session = savedInstanceState.getString("session", session)
            selectedDate = savedInstanceState.getString("selectedDate", selectedDate)
            fromDate = savedInstanceState.getString("fromDate", fromDate)
            toDate = savedInstanceState.getString("toDate", toDate)
        }
        // The view model goes into a companion field so the static date filter can reach it;
        // mViewModel keeps this instance's reference so onDestroy can tell whether the companion
        // field still points to it.
        mBalanceReceivedViewModel = ViewModelProvider(this)[BalanceReceivedViewModel::class.java]
        mBalanceReceivedViewModel!!.setViewBalanceReceivedHistoryView(this)
        mViewModel = mBalanceReceivedViewModel
        view.findViewById<RecyclerView>(R.id.rvReceivedHistory).layoutManager = LinearLayoutManager(context)
        // The adapter is companion-level, so its items survive view recreation and are shared by
        // all instances.
        view.findViewById<RecyclerView>(R.id.rvReceivedHistory).adapter = mBalanceTransferHistoryAdapter
        mPagingLoading = view.findViewById(R.id.paging_loading)
        mPagingLoading.visibility = View.GONE

        view.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener {
            onLoading()
        }

        //swipe refresh
        swipeLayout = view.findViewById(R.id.swipe_refresh_layout)
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                // Resetting pageNo to 1 makes the next response replace the list instead of
                // appending. With prePageNo at 2, scroll loading stays locked until that response
                // raises pageNo from 1 to 2.
                pageNo=1
                prePageNo=2
                onLoading()
            })
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )

        /** LoadMore Event */
        onLoading()
        view.findViewById<RecyclerView>(R.id.rvReceivedHistory).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The last fully visible position plus one equals itemCount only when the final
                // row is completely on screen.
                val visibleItemCount = (view.findViewById<RecyclerView>(R.id.rvReceivedHistory).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() + 1
                // Pages are requested only when prePageNo equals pageNo.
                if (visibleItemCount == (view.findViewById<RecyclerView>(R.id.rvReceivedHistory).layoutManager as LinearLayoutManager).itemCount &&
                    prePageNo == pageNo
                ) {
                    if (prePageNo == pageNo) {
                        // Moving prePageNo past pageNo blocks further scroll requests until a
                        // response arrives. Example: pageNo 2 and prePageNo 2 become prePageNo 3;
                        // a successful page raises pageNo to 3 and unlocks scrolling.
                        prePageNo++
                    }
                    // prePageNo has already been raised even when no page is requested here, so
                    // scroll loading stays locked until a swipe refresh or a new filter resets the
                    // counters.
                    if (mCurrentPage < mTotalPage) {
                        onLoading()
                        mPagingLoading.visibility = View.VISIBLE
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        return view
    }

    override fun onDestroyView() {
        // Detaching the shared adapter stops it from keeping a reference to this destroyed view
        // hierarchy.
        view?.findViewById<RecyclerView>(R.id.rvReceivedHistory)?.adapter = null
        swipeLayout = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agent", agent)
        outState.putString("session", session)
        outState.putString("selectedDate", selectedDate)
        outState.putString("fromDate", fromDate)
        outState.putString("toDate", toDate)
    }

    override fun onDestroy() {
        // The companion view model is cleared only if it is still this instance's, so a newer
        // fragment's view model is left in place.
        if (mBalanceReceivedViewModel === mViewModel) mBalanceReceivedViewModel = null
        mViewModel = null
        super.onDestroy()
    }

    companion object {
        var mBalanceReceivedViewModel: BalanceReceivedViewModel? = null
        var prePageNo = 2
        var pageNo = 1
        var agent = ""
        var session = ""
        var selectedDate= Constants.chooseDate
        var fromDate= ""
        var toDate= ""
        var mBalanceTransferHistoryAdapter = BalanceTransferHistoryAdapter(mutableListOf())

        @JvmStatic
        fun newInstance(
            agentId: String?,
            sessionId: String?,
            chooseDate: String,
            mPageNo:Int,
            mPrePageNo:Int
        ): BalanceReceivedFragment {
            // The static state is written before the fragment is created; any earlier date range
            // is cleared.
            pageNo = mPageNo
            prePageNo = mPrePageNo
            // A null agent or session id throws here.
            agent = agentId!!
            session = sessionId!!
            selectedDate= chooseDate
            fromDate = ""
            toDate = ""
            return BalanceReceivedFragment().apply {

            }
        }

        fun dateFilterForBalanceReceivedHistory(
            date: String,
            fromDate: String,
            toDate: String,
            mPageNo:Int,
            mPrePageNo:Int
        ) {
            pageNo = mPageNo
            prePageNo = mPrePageNo
            selectedDate = date
            this.fromDate = fromDate
            this.toDate = toDate
            // Here fromDate and toDate are the parameters, which hold the same values just stored
            // in the companion fields.
            val requestForBalanceReceivedHistory = BalanceReceivedRequest(
                agent,
                selectedDate,
                fromDate,
                toDate,
                pageNo
            )
            // This throws if no view has set up the view model, or if agent is not numeric, for
            // example when it is empty.
            mBalanceReceivedViewModel!!.getBalanceReceivedHistory(agent.toLong(),session, requestForBalanceReceivedHistory)
        }
    }

    fun onLoading() {
        val requestForBalanceReceivedHistory = BalanceReceivedRequest(
            agent,
            selectedDate,
            fromDate,
            toDate,
            pageNo
        )
        // agent.toLong() throws NumberFormatException when agent is empty or not numeric.
        mBalanceReceivedViewModel!!.getBalanceReceivedHistory(agent.toLong(),session, requestForBalanceReceivedHistory)
    }

    /** when get response data */
    override fun displaySuccessBalanceReceivedHistory(
        message: String,
        datalists: BalanceReceivedHistoryVO
    ) {
        mPagingLoading.visibility = View.GONE
        try {
            mCurrentPage = datalists.currentPage
            mTotalPage = datalists.totalPages
            if (datalists.agentDepositInfoList.size > 0) {
                // Page 1 replaces the list; any later page is appended.
                if (pageNo == 1) {
                    mBalanceTransferHistoryAdapter.setData(datalists.agentDepositInfoList)
                } else {
                    mBalanceTransferHistoryAdapter.appendData(datalists.agentDepositInfoList)
                }
                // pageNo moves only after a non-empty page, so the next request asks for the
                // following page.
                pageNo++
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing=false
                showEmpty(false, true)
            } else {
                // An empty result clears the shared list and shows the empty state without the
                // retry button.
                mBalanceTransferHistoryAdapter.setData(listOf())
                swipeLayout?.isRefreshing = false
                showEmpty(true, false)
            }
        }catch (e:Exception){}
    }

    override fun getMyContext(): Context {
        // This throws when the fragment is not attached to an activity.
        return activity!!.applicationContext
    }

    override fun mInvalidSession(message: String, code: Int) {
        mPagingLoading.visibility = View.GONE
        Constants.switchInvalidSession(activity!!, message)
    }

    override fun displayFailBalanceReceivedHistory(message: String, code: Int) {
        mPagingLoading.visibility = View.GONE
        try {
            swipeLayout?.isRefreshing = false
            // A failure shows the empty state with the retry button and then a warning dialog.
            showEmpty(true,true)
            showErrorDialog(message)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun showEmpty(isShow: Boolean, isShowTryAgain: Boolean) {
        mPagingLoading.visibility = View.GONE
        // The loading placeholder is hidden in every case before the empty and retry views are
        // set.
        view!!.findViewById<View>(R.id.svpLoading)?.visibility = View.GONE
        if (isShow) {
            view!!.findViewById<View>(R.id.svpEmpty)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.svpEmpty)?.visibility = View.GONE
        }
        if (isShowTryAgain) {
            view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.GONE
        }
    }

    private fun showErrorDialog(message: String) {
        mPagingLoading.visibility = View.GONE
        try {
            // At most one warning dialog is added at a time; a second failure while one is showing
            // is not displayed.
            if (!mDialog.isAdded){
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title,message)
                mDialog.show(childFragmentManager, "Dialog")
                // Once set, the dialog cannot be dismissed by tapping outside it or pressing back.
                mDialog.isCancelable = false
            }
        }catch (e:Exception){}
    }
}
