/*
 * Shows a paged list of voucher-type sales history for one agent, with swipe-to-refresh, a retry
 * button and loading of further pages on scroll. Request parameters (agent, session, date filters
 * and page counters) live in the companion object and are set by newInstance or
 * dateFilterForHistory. Every request is built from them by onLoading or dateFilterForHistory and
 * sent through SalesViewModel, which holds this fragment as its SalesHistoryView. The callback
 * methods hide the spinners, clear isPageLoading, record the page totals, and either replace or
 * append adapter rows depending on pageNo.
 */
package es.welrera.ui.transaction_history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.adapter.SalesHistoryAdapter
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.SalesDataVO
import es.welrera.data.vos.SalesVO
import es.welrera.delegates.TopUpItemDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.SalesHistoryView
import es.welrera.network.requests.SalesrHistoryRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.SalesViewModel

import java.io.IOException

/**
 * Request state sits in the companion object, so every instance of this fragment shares it and it
 * outlives any one of them; newInstance overwrites it for the next instance.
 */
class MoneyTransferFragment : Fragment(), SalesHistoryView {

    lateinit var mContext: Context
    private lateinit var mDelegate: TopUpItemDelegate
    private var salesViewModel: SalesViewModel? = null
    lateinit var mPagingLoading: ProgressBar
    private lateinit var swipeRefreshLayout : SwipeRefreshLayout
    private var mViewCreated = false
    companion object{
        val versionCode = "2.8"
        val deviceType = Constants.DEVICE_TYPE_CONSTATNT
        /**
         * Must be a numeric string, because each request turns it into a number with toLong().
         */
        var agent: String = ""
        var session: String = ""
        var selectedDate = ""
        var startDate = ""
        var endDate = ""
        /**
         * pageNo is the page the next request asks for; prePageNo gates the scroll listener, which
         * loads only while prePageNo >= pageNo.
         */
        var pageNo: Int = 1
        var prePageNo: Int = 2
        lateinit var sAdapter: SalesHistoryAdapter

        var saleRecyclerview: RecyclerView? = null
        /**
         * Set in onCreateView so the static dateFilterForHistory can reach a view model; it stays
         * null until a view has been created.
         */
        var salesHistoryViewModel: SalesViewModel? = null

        /**
         * Clears the from/to range and stores the arguments in the shared fields before returning
         * a new fragment; both ids must be non-null or the !! throws.
         */
        fun newInstance(mAgentId: String?, sessionId: String?, chooseDate: String, mPageNo: Int, mPrePageNo: Int) : MoneyTransferFragment{
            agent = mAgentId!!
            session = sessionId!!
            selectedDate = chooseDate
            pageNo = mPageNo
            prePageNo = mPrePageNo
            startDate = ""
            endDate = ""
            return MoneyTransferFragment()
        }
        /**
         * Applies the new filter and page counters and requests at once. The adapter is replaced
         * only when pageNo is 1, so passing a later page appends the filtered rows to the old
         * ones.
         */
        fun dateFilterForHistory(sdate: String, fromDate: String, toDate: String, mPageNo: Int, mPrePageNo: Int){
            selectedDate = sdate
            startDate = fromDate
            endDate = toDate
            pageNo = mPageNo
            prePageNo = mPrePageNo
            val request = SalesrHistoryRequest(
                    agent,
                    sdate,
                    fromDate,
                    toDate,
                    Constants.transactionTypeVoucher,
                    pageNo
            )
            salesHistoryViewModel!!.getSalesHistoryData(
                    agent.toLong(),
                    session,
                    versionCode,
                    deviceType,
                    request
            )
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val mView = inflater.inflate(R.layout.sales_lists_fragment, container, false)
        // Scoped to this fragment through ViewModelProvider(this); the next line registers this
        // fragment as its view.
        salesViewModel = ViewModelProvider(this).get(SalesViewModel::class.java)
        salesViewModel!!.setViewMoneyTransferList(this)
        var datas: MutableList<SalesDataVO> = mutableListOf()
        // mDelegate is set in onAttach, which runs before onCreateView. The adapter starts empty
        // and is shared through the companion.
        sAdapter = SalesHistoryAdapter(
            this,
            mDelegate,
            datas
        )

        val manager = LinearLayoutManager(context)
        mView.findViewById<RecyclerView>(R.id.rvSalesHistory).layoutManager = manager
        mView.findViewById<RecyclerView>(R.id.rvSalesHistory).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.VERTICAL,false)
        mView.findViewById<RecyclerView>(R.id.rvSalesHistory).adapter = sAdapter
        mPagingLoading = mView.findViewById(R.id.paging_loading)
        // Published so dateFilterForHistory uses the view model of the most recently created view.
        salesHistoryViewModel = salesViewModel
        // A recreated view starts with an empty adapter, so it loads again from the first page.
        if (mViewCreated || savedInstanceState != null) {
            pageNo = 1
            prePageNo = 2
        }
        mViewCreated = true
        onLoading(selectedDate)
        swipeRefreshLayout = mView.findViewById(R.id.swiperefresh_layout)
        // Going back to page 1 makes the result replace the list instead of appending to it.
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).setOnRefreshListener {
            pageNo = 1
            prePageNo = 2
            onLoading(selectedDate)
        }
        mView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light)
        // Retries with the current pageNo, which a failed request does not advance.
        mView.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener{
            onLoading(selectedDate)
        }
        // Loads the next page once the last item is fully visible
        mView.findViewById<RecyclerView>(R.id.rvSalesHistory).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
            ) {
                // Turns the zero-based position into a count: item 9 fully visible in a list of 10
                // gives 10, which equals itemCount. An empty list gives -1 + 1 = 0, which also
                // matches an itemCount of 0.
                val lastVisiableItem = (mView.findViewById<RecyclerView>(
                        R.id.rvSalesHistory
                ).layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() + 1
                if (lastVisiableItem == (mView.findViewById<RecyclerView>(
                        R.id.rvSalesHistory
                ).layoutManager as LinearLayoutManager).itemCount) {
                    // Example: after page 1 loads, pageNo is 2 and prePageNo is 2. They are equal,
                    // so prePageNo becomes 3 and page 2 is requested. Success makes pageNo 3, and
                    // the next scroll moves prePageNo to 4.
                    if (prePageNo >= pageNo) {
                        if (prePageNo == pageNo) {
                            prePageNo += 1
                        }
                        // Stops once the last response reported its current page as the total,
                        // e.g. page 3 of 3. The isPageLoading flag blocks a second request until a
                        // callback clears it.
                        if (mCurrentPage < mTotalPage && !isPageLoading) {
                            isPageLoading = true
                            onLoading(
                                selectedDate
                            )
                            mPagingLoading.visibility = View.VISIBLE
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        return mView
    }
    /**
     * Filled from each successful response; both start at 1.
     */
    var mCurrentPage = 1
    var mTotalPage = 1
    private var isPageLoading = false
    /**
     * Builds the request from the shared filter fields and the current pageNo; only the date is
     * passed in.
     */
    internal fun onLoading(date: String){
        val request = SalesrHistoryRequest(
                agent,
                date,
                startDate,
                endDate,
                Constants.transactionTypeVoucher,
                pageNo
        )
        salesViewModel!!.getSalesHistoryData(
                agent.toLong(),
                session,
                versionCode,
                deviceType,
                request
        )
    }
    override fun displaySuccessSalesHistory(message: String, datalists: SalesVO){
        mPagingLoading.visibility = View.GONE
        isPageLoading = false
        // Recorded before the emptiness check, so an empty page still updates the totals the
        // scroll listener compares.
        mCurrentPage = datalists.currentPage
        mTotalPage = datalists.totalPages
        if (datalists.saleHistory.size > 0) {
            if (pageNo == 1) {
                sAdapter.setData(datalists.saleHistory)
            }else {
                sAdapter.appendData(datalists.saleHistory)
            }
            // Advanced only after a non-empty page, so an empty reply leaves the next request on
            // the same page.
            pageNo++
            swipeRefreshLayout.isRefreshing = false
            showEmpty(false, true)
        } else {
            // An empty first page clears the whole list; an empty later page keeps it.
            if (pageNo == 1) sAdapter.setData(mutableListOf())
            swipeRefreshLayout.isRefreshing = false
            // The empty view appears only when page 1 had nothing; the try-again button is hidden
            // in both cases.
            showEmpty(pageNo == 1, false)
        }
    }

    override fun displayFailSalesHistory(message: String, code: Int) {
        var messageError = message
        mPagingLoading.visibility = View.GONE
        isPageLoading = false
        swipeRefreshLayout.isRefreshing = false
        try{
            // no internet
            if(code == 500)
                messageError = getString(R.string.str_no_connection)
            // The existing rows stay in the adapter while the empty view and the retry button are
            // shown over them.
            showErrorDialog(messageError)
            showEmpty(true, true)
        }catch (e : IOException){
            e.printStackTrace()
        }catch (e : NullPointerException){
            e.printStackTrace()
        }
    }

    override fun mInvalidSession(message: String, code: Int) {
        mPagingLoading.visibility = View.GONE
        isPageLoading = false
        swipeRefreshLayout.isRefreshing = false
        // The message and host activity are handed to Constants.switchInvalidSession; this
        // fragment only resets its loading state.
        Constants.switchInvalidSession(activity!!,message)
    }

    override fun getMyContext(): Context {
        return activity!!.applicationContext
    }

    /**
     * Only clears the loading indicators; errorVO and code are not used here.
     */
    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
        mPagingLoading.visibility = View.GONE
        isPageLoading = false
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The host activity must implement TopUpItemDelegate, or this cast throws
        // ClassCastException.
        mDelegate = context as TopUpItemDelegate
    }
    /**
     * Always hides both spinners, then sets the empty view and the try-again button from the two
     * flags. It needs the fragment's view, or view!! throws.
     */
    private fun showEmpty(isShow: Boolean, isShowTryAgain: Boolean) {
        view!!.findViewById<View>(R.id.svpLoading)?.visibility = View.GONE
        mPagingLoading.visibility = View.GONE

        if (isShow) view!!.findViewById<View>(R.id.svpEmpty)?.visibility = View.VISIBLE
        else view!!.findViewById<View>(R.id.svpEmpty)?.visibility = View.GONE

        if (isShowTryAgain) view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility =
                View.VISIBLE
        else view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.GONE
    }
    /**
     * This first instance is never shown. showErrorDialog replaces it, and the isAdded check keeps
     * a second dialog from opening while one is still attached.
     */
    var mDialog = AlertInformationDialog("Information", "")
    private fun showErrorDialog(message: String?) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }
}
