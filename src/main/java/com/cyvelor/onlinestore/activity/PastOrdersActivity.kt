/*
 * Shows a paged list of the user's past orders, filtered by a from/to date range. Each load builds
 * an OrderHistoryRequest from fromDate, toDate and mPageNo and passes it to PastOrderViewModel.
 * The results come back through the PastOrderView callbacks, which close the loading dialog and
 * either give the orders to PastOrderAdapter or show an error dialog. The date pickers rewrite the
 * dd/MM/yyyy strings, the search card restarts at page 1, and scrolling to the last row asks for
 * the next page while loadMoreState is true. A load also runs on every onResume.
 */
package com.cyvelor.onlinestore.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.PastOrderAdapter
import com.cyvelor.onlinestore.delegate.PastOrderDelegate
import com.cyvelor.onlinestore.models.OrderHistoryVO
import com.cyvelor.onlinestore.network.request.OrderHistoryRequest
import com.cyvelor.onlinestore.network.response.OrderHistoryResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.RecyclerViewPositionHelper
import com.cyvelor.onlinestore.view.PastOrderView
import com.cyvelor.onlinestore.viewmodel.PastOrderViewModel
import kotlinx.android.synthetic.main.activity_past_orders.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PastOrdersActivity : BaseActivity(),PastOrderView, PastOrderDelegate {

    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0

    /**
     * These are the year, month and day the from-date dialog opens on, with the month 0-based as
     * Calendar uses it. setInitialCurrentDate overwrites them with today before any dialog can
     * open.
     */
    private var mFromDay: Int = 1
    private var mFromMonth: Int = 0
    private var mFromYear: Int = 0

    private var mToYear: Int = 0
    private var mToMonth: Int = 0
    private var mToDay: Int = 0

    /**
     * These are sent as-is in every request. They stay empty until setInitialCurrentDate fills
     * them in onCreate, which runs before the first request in onResume.
     */
    private var fromDate: String = ""
    private var toDate: String = ""
    private lateinit var mViewModel : PastOrderViewModel

    private lateinit var pastOrderAdapter: PastOrderAdapter

    private val progressBar: ProgressBarLoading = ProgressBarLoading()
    /**
     * loadMoreState reads this with !!, so it must be non-null whenever the scroll listener
     * evaluates its condition.
     */
    private var hasMore:Boolean? = false
    /**
     * The page number is 1-based. It is reset to 1 by initLayout and by the search card, and
     * raised by one only in the scroll listener.
     */
    private var mPageNo = 1

    private lateinit var recyclerViewPositionHelper : RecyclerViewPositionHelper

    private val mRecyclerViewOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        // At the top of the list (position 0 first visible and fully visible), canScrollUp is
        // false, which blocks paging. So a list short enough to show every row, for example 3 rows
        // with positions 0 to 2 all fully visible, never requests a second page.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItemPositions = recyclerViewPositionHelper.findFirstVisibleItemPosition()
            val firstCompletelyVisibleItemPositions = recyclerViewPositionHelper.findFirstCompletelyVisibleItemPosition()
            var canScrollUp = true
            if (firstVisibleItemPositions == 0 && firstCompletelyVisibleItemPositions == 0) {
                canScrollUp = false
            }
            val lastCompletelyVisibleItemPositions = recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition()
            val lastVisibleItemPositions = recyclerViewPositionHelper.findLastVisibleItemPosition()
            val lastItem = rv_pastOrder.adapter!!.itemCount - 1

            // Request the next page once the last item is fully shown
            if (lastVisibleItemPositions === lastItem && lastCompletelyVisibleItemPositions === lastItem && canScrollUp && loadMoreState) {
                // The page number is raised before the request is built, so the request carries
                // the next page.
                mPageNo++
                getPastOrderList()
            }
        }
    }

    companion object{
        fun newIntent(context: Context): Intent = Intent(context,PastOrdersActivity::class.java)
    }

    override val loadMoreState: Boolean
        get() = hasMore!!

    override fun setLoadMoreState(loadMoreState: Boolean?) {
        hasMore = loadMoreState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_past_orders)
        // setView must run before onResume's first getPastOrderList, because the results are
        // delivered back through this activity.
        mViewModel = ViewModelProvider(this).get(PastOrderViewModel::class.java)
        mViewModel.setView(this)
        toolbar_with_title.setOnClickListener {
            finish()
        }
        tv_toolbarTitle.text = resources.getString(R.string.str_past_orders)

        // initLayout runs here and again below. The second call replaces the adapter and the
        // position helper with new instances and sets the page back to 1.
        initLayout()
        setClickEvent()
        // Both dates start as today, so the first query covers a single day until the user picks a
        // range.
        setInitialCurrentDate()
        initLayout()
    }

    override fun onResume() {
        super.onResume()
        getPastOrderList()
    }

    private fun getPastOrderList(){
        val getPastOrderRequest = OrderHistoryRequest(
            fromDate,
            toDate,
            mPageNo
        )
        showLoading()
        mViewModel.loadPastOrder(getPastOrderRequest)
    }

    private fun setClickEvent(){
        tv_from_pastOrder.setOnClickListener {

            showFromDatePicker()
        }
        tv_to_past_order.setOnClickListener {

            showToDatePicker()
        }
        cv_search_container.setOnClickListener {
            // A new search always starts again from the first page, with whatever dates are
            // currently set.
            mPageNo = 1
            getPastOrderList()
        }

    }

    private fun showToDatePicker(){
        // This Calendar is reused to format the chosen date. The picker reports monthOfYear
        // 0-based, so a monthOfYear of 2 formats as "03" in the MM field.
        val c = Calendar.getInstance()
        val fromDatePickerDialog =  DatePickerDialog(this,R.style.DialogTheme,
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                c.set(year, monthOfYear, dayOfMonth)

                val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                toDate = dateFormat.format(c.time)

                mToYear = c.get(Calendar.YEAR)
                mToMonth = c.get(Calendar.MONTH)
                mToDay = c.get(Calendar.DAY_OF_MONTH)

                tv_to_past_order.text=toDate
            }, mToYear, mToMonth, mToDay)
        fromDatePickerDialog.show()

    }

    private fun showFromDatePicker(){
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)
        val fromDatePickerDialog =  DatePickerDialog(this,R.style.DialogTheme,
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                c.set(year, monthOfYear, dayOfMonth)
                val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                fromDate = dateFormat.format(c.time)

                mFromYear = c.get(Calendar.YEAR)
                mFromMonth = c.get(Calendar.MONTH)
                mFromDay = c.get(Calendar.DAY_OF_MONTH)
                tv_from_pastOrder.text=fromDate
            }, mFromYear, mFromMonth, mFromDay)
        fromDatePickerDialog.show()
    }

    private fun setInitialCurrentDate(){

        val  c = Calendar.getInstance()
        mFromYear = c.get(Calendar.YEAR)
        mFromMonth = c.get(Calendar.MONTH)
        mFromDay = c.get(Calendar.DAY_OF_MONTH)

        mToYear = c.get(Calendar.YEAR)
        mToMonth = c.get(Calendar.MONTH)
        mToDay = c.get(Calendar.DAY_OF_MONTH)


        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        fromDate = (dateFormat.format(c.time))
        toDate = (dateFormat.format(c.time))

        tv_from_pastOrder.text = fromDate
        tv_to_past_order.text = toDate

    }

    private fun initLayout(){

        pastOrderAdapter = PastOrderAdapter(this,this)
        val layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )

        rv_pastOrder.adapter = pastOrderAdapter
        rv_pastOrder.layoutManager = layoutManager
        // Removing the listener before adding it keeps exactly one registration, even though
        // initLayout runs twice in onCreate.
        rv_pastOrder.removeOnScrollListener(mRecyclerViewOnScrollListener)
        rv_pastOrder.addOnScrollListener(mRecyclerViewOnScrollListener)
        // The helper wraps the layout manager that was just set, so its position queries match
        // what the scroll listener sees.
        recyclerViewPositionHelper = RecyclerViewPositionHelper(rv_pastOrder, layoutManager).createHelper(rv_pastOrder)!!
        mPageNo = 1
    }

    override fun showPastOrder(response: OrderHistoryResponse) {
        hideLoading()
        // If data or orderResponse is null, the adapter keeps whatever it already shows.
        response.data?.orderResponse?.let { pastOrderAdapter.setNewData(it) }

    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        showErrorDialog(getString(R.string.str_failed),message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session),message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(getString(R.string.str_network_error),getString(R.string.no_internet_description))
    }

    private fun hideLoading(){
        // Every response callback calls this first, so the dialog opened by showLoading closes on
        // success, error, invalid session or network failure.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading(){
        progressBar.show(this, getString(R.string.str_loading))

    }

    override fun onTapPastOrder(item: OrderHistoryVO) {
        // Only the orderId is passed on, so OrderDetailActivity has to look up the rest of the
        // order itself.
        startActivity(
            OrderDetailActivity.newIntent(this,item.orderId))

    }

}
