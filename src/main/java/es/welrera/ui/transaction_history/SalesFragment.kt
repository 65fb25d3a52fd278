/*
 * Shows a paged list of top-up sales history in a RecyclerView, requesting pages through
 * SalesViewModel and receiving results through the SalesHistoryView callbacks. Request parameters
 * such as agent, session, dates and page counters live in the companion object, set by newInstance
 * before the fragment exists and by dateFilterForHistory, so every instance shares them. pageNo is
 * the page to request next and advances after each non-empty result, while prePageNo equal to 2
 * marks a load whose result replaces the list instead of appending. Scroll, swipe-refresh and
 * try-again all call onLoading, and each result callback hides the loading indicators and clears
 * mIsLoading.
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
import es.welrera.dialog.ForceUpdateDialog
import es.welrera.mvp.views.SalesHistoryView
import es.welrera.network.requests.SalesrHistoryRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.SalesViewModel

import kotlinx.android.synthetic.main.sales_lists_fragment.view.*

import java.io.IOException

class SalesFragment: Fragment(), SalesHistoryView {
    /**
     * Assigned in onAttach by casting the host context, so the host must implement
     * TopUpItemDelegate before onCreateView hands it to the adapter.
     */
    private lateinit var mDelegate: TopUpItemDelegate
    private var salesViewModel : SalesViewModel? = null
    private var salesList = mutableListOf<SalesDataVO>()
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Becomes true after the first onCreateView, so a second view on the same instance resets the
     * page counters.
     */
    private var mViewCreated = false
    /**
     * Blocks further scroll-triggered loads while one page request is pending; every result
     * callback sets it back to false.
     */
    private var mIsLoading = false

    lateinit var mContext: Context
    lateinit var mPagingLoading: ProgressBar
    /**
     * Both start at 1, so scrolling requests nothing more until a successful response reports more
     * than one page.
     */
    var mCurrentPage = 1
    var mTotalPage = 1
    /**
     * Starts as a placeholder so isAdded can be checked before any error is shown; showErrorDialog
     * replaces it.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    lateinit var mForceUpdateDialog: ForceUpdateDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sales_lists_fragment, container, false)
        // The ViewModel is scoped to this fragment, and registering the view routes the results
        // back into the callbacks below.
        salesViewModel = ViewModelProvider(this)[SalesViewModel::class.java]
        salesViewModel!!.setViewMoneyTransferList(this)

        val sDataSalesHistory = mutableListOf<SalesDataVO>()
        // The companion-held adapter is replaced with an empty one each time a view is created.
        sAdapter = SalesHistoryAdapter(this, mDelegate, sDataSalesHistory)
        mPagingLoading = view.findViewById(R.id.paging_loading)

        view.rvSalesHistory.layoutManager = LinearLayoutManager(context)
        view.rvSalesHistory.layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.VERTICAL,false)
        view.rvSalesHistory.adapter = sAdapter
        // Kept in the companion so dateFilterForHistory can send a request without a fragment
        // instance.
        saleshistoryViewModel = salesViewModel
        // A recreated view starts with an empty adapter, so it loads again from the first page.
        if (mViewCreated || savedInstanceState != null) {
            pageNo = 1
            prePageNo = 2
        }
        mViewCreated = true
        // The first load uses whatever pageNo and prePageNo newInstance or a filter left.
        onLoading(selectedDate)
        swipeRefreshLayout = view.swiperefresh_layout
        // A refresh returns to page 1 with prePageNo 2, so the result replaces the rows shown.
        view.swiperefresh_layout.setOnRefreshListener {
            pageNo = 1
            prePageNo = 2
            onLoading(selectedDate)
        }
        view.swiperefresh_layout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        view.btnTryAgain.setOnClickListener {
            onLoading(selectedDate)
        }
        // Request the next page once the last item is fully visible
        view.rvSalesHistory.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Adding 1 to the last fully visible index gives a count: with 10 items and index
                // 9 visible, 10 equals 10 and the block runs.
                val visibleItemCount :Int = (view.rvSalesHistory.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() + 1
                var totalItemCount = (view.rvSalesHistory.layoutManager as LinearLayoutManager).itemCount
                 if (visibleItemCount == totalItemCount)
                 {
                     // Example: after page 1 succeeds, pageNo is 2 and prePageNo is 2, so
                     // prePageNo becomes 3 and later results append. After page 2, pageNo is 3 and
                     // prePageNo is 3, so it becomes 4.
                     if (prePageNo >= pageNo)
                     {
                         if(prePageNo == pageNo){
                             prePageNo += 1
                         }
                         if(!mIsLoading && mCurrentPage < mTotalPage){
                             mIsLoading = true
                             onLoading(selectedDate)
                             // The paging spinner appears after the request is sent, and each
                             // result callback hides it again.
                             mPagingLoading.visibility = View.VISIBLE
                         }
                     }
                 }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        return view
    }
    /**
     * The date comes from the parameter, but the range, agent, session and page come from the
     * companion. agent must be numeric because it is converted with toLong.
     */
    fun onLoading(selectedDate: String){
        val request = SalesrHistoryRequest(
            agent,
            selectedDate,
            startDate,
            endDate,
            Constants.transactionTypeTopUp,
            pageNo)
        salesViewModel!!.getSalesHistoryData(
            agent.toLong(), session, versionCode,
            deviceType,request
        )
    }

    override fun displaySuccessSalesHistory(message: String, datalists: SalesVO) {
        mPagingLoading.visibility = View.GONE
        mIsLoading = false
        // These values drive the mCurrentPage < mTotalPage check in the scroll listener.
        mCurrentPage = datalists.currentPage
        mTotalPage = datalists.totalPages
        val size = datalists.saleHistory.size
        if (size > 0) {
            // prePageNo 2 only after a refresh, newInstance, a recreated view or filter with that
            // value; every other page is appended.
            if(prePageNo == 2){
                salesList = datalists.saleHistory.toMutableList()
                sAdapter.setData(salesList)
            }else{
                // Later pages are appended to the adapter's own list, then the whole adapter is
                // redrawn.
                sAdapter.appendData(datalists.saleHistory)
            }
            // pageNo advances only when rows arrive. After an empty page, the next trigger asks
            // for the same page again.
            pageNo += 1
            swipeRefreshLayout.isRefreshing = false
            showEmpty(
                false, true
            )
        } else {
            // An empty first page clears the list; an empty later page keeps the rows already shown.
            swipeRefreshLayout.isRefreshing = false
            if (prePageNo == 2) {
                sAdapter.setData(mutableListOf())
                showEmpty(
                    true, false
                )
            } else {
                showEmpty(
                    false, true
                )
            }
        }
    }

    override fun displayFailSalesHistory(message: String, code: Int) {
        mPagingLoading.visibility = View.GONE
        mIsLoading = false
        swipeRefreshLayout.isRefreshing = false
        try {
            // Code 500 shows the no-connection text. Any other code shows the server's message.
            val msg: String = if (code == 500) {
                getString(R.string.str_no_connection)
            } else {
                message
            }
            showErrorDialog(msg)


            // The empty state and the retry button appear even when rows from earlier pages remain
            // in the list.
            showEmpty(
                true, true
            )
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
        mPagingLoading.visibility = View.GONE
        mIsLoading = false
        swipeRefreshLayout.isRefreshing = false
        showForceUpdateDialog(errorVO)
    }

    override fun mInvalidSession(message: String, code: Int) {
        mPagingLoading.visibility = View.GONE
        mIsLoading = false
        swipeRefreshLayout.isRefreshing = false
        Constants.switchInvalidSession(activity!!, message)
    }

    /**
     * Returns the host activity's application context, and throws if the fragment has no activity.
     */
    override fun getMyContext(): Context {
        return activity!!.applicationContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mDelegate = context as TopUpItemDelegate
    }

    /**
     * Hides both loading indicators, then shows or hides the empty state and the retry button
     * independently. requireView throws if the view has been destroyed.
     */
    private fun showEmpty(isShow: Boolean, isShowTryAgain: Boolean) {
        mPagingLoading.visibility = View.GONE
        requireView().findViewById<View>(R.id.svpLoading)?.visibility = View.GONE
        if (isShow) requireView().findViewById<View>(R.id.svpEmpty)?.visibility =
            View.VISIBLE else requireView().findViewById<View>(R.id.svpEmpty)?.visibility =
            View.GONE
        if (isShowTryAgain) requireView().findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility =
            View.VISIBLE else requireView().findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility =
            View.GONE
    }

    private fun showErrorDialog(message: String) {
        try {
            // While a dialog is already showing, new errors are dropped instead of stacking.
            // Otherwise a fresh non-cancelable warning dialog replaces the old one.
            if (!mDialog.isAdded) {
                val string = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(string, message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    private fun showForceUpdateDialog(errorVO: ErrorVO) {
        // Created once up front so isAdded can be read on the first call.
        if (!this::mForceUpdateDialog.isInitialized) mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
        try {
            if (!mForceUpdateDialog.isAdded) {
                mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
                mForceUpdateDialog.show(childFragmentManager, "Dialog")
                mForceUpdateDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    companion object {

        /**
         * Companion fields are shared by all instances and keep their values when the fragment is
         * recreated within the same process.
         */
        lateinit var sAdapter: SalesHistoryAdapter
        var saleRecyclerview: RecyclerView? = null
        var saleshistoryViewModel: SalesViewModel? = null
        /**
         * The value 2 means the next successful result replaces the list instead of appending to
         * it.
         */
        var prePageNo = 2
        var pageNo = 1
        var agent: String = ""
        var session: String = ""
        var selectedDate: String = ""
        var startDate: String = ""
        var endDate: String = ""
        var mSearchPageNo = 1


        val versionCode = "2.8"
        val deviceType = Constants.DEVICE_TYPE_CONSTATNT

        /**
         * Arguments are stored in the companion and not in the fragment's arguments. mAgentId and
         * sessionId must be non-null because of the !! operators.
         */
        fun newInstance(
            mAgentId: String?,
            sessionId: String?,
            chooseDate: String,
            mPageNo: Int,
            mPrepageNo: Int
        ): SalesFragment {
            pageNo = mPageNo
            prePageNo = mPrepageNo
            agent = mAgentId!!
            session = sessionId!!
            selectedDate = chooseDate
            // A new page starts on the whole month; only dateFilterForHistory sets a range.
            startDate = ""
            endDate = ""
            return SalesFragment()
        }

        /**
         * Sends the request through the ViewModel of the most recently created view, so
         * onCreateView must already have run. Passing mPrepageNo 2 makes the result replace the
         * list.
         */
        fun dateFilterForHistory(sdate: String, fromDate: String, toDate: String, mPageNo: Int, mPrepageNo: Int) {
            selectedDate = sdate
            startDate = fromDate
            endDate = toDate
            pageNo = mPageNo
            prePageNo = mPrepageNo
            val request = SalesrHistoryRequest(agent, sdate, fromDate, toDate, Constants.transactionTypeTopUp, pageNo)
            saleshistoryViewModel!!.getSalesHistoryData(
                agent.toLong(),
                session,
                versionCode,
                deviceType, request
            )
        }
    }
}
