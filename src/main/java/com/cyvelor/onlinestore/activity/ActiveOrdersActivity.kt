/*
 * Lists the customer's active orders one page at a time, optionally limited to a from/to date
 * range, and opens an order's detail on tap. onCreate wires the view model, adapter, date pickers
 * and scroll listener. onResume and the search card both call getActiveOrderList, which sends
 * mPageNo and, once mSearchByDate is set, the two dd/MM/yyyy dates. The view model replies through
 * activeOrder, which hands the rows to the adapter, and through setLoadMoreState, which the scroll
 * listener reads to decide whether to request the next page.
 */
package com.cyvelor.onlinestore.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.ActiveOrderAdapter
import com.cyvelor.onlinestore.delegate.ActiveOrderDelegate
import com.cyvelor.onlinestore.models.ActiveOrderVO
import com.cyvelor.onlinestore.network.request.ActiveOrderRequest
import com.cyvelor.onlinestore.network.response.ActiveOrderResponse
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.RecyclerViewPositionHelper
import com.cyvelor.onlinestore.view.ActiveOrderView
import com.cyvelor.onlinestore.viewmodel.ActiveOrderViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ActiveOrdersActivity : BaseActivity(), ActiveOrderView, ActiveOrderDelegate {
    private lateinit var mViewModel: ActiveOrderViewModel
    private lateinit var activeorderadapter: ActiveOrderAdapter

    /**
     * Set only by setLoadMoreState from the view model. It starts false, so no extra page is
     * requested before the first response arrives.
     */
    private var hasMore: Boolean? = false

    /**
     * The 1-based page to request. initLayout and the search card reset it to 1 and the scroll
     * listener raises it; onResume does not reset it, so returning to the screen requests the last
     * page reached again.
     */
    private var mPageNo = 1

    private val progressBar: ProgressBarLoading = ProgressBarLoading()

    private lateinit var recyclerViewPositionHelper: RecyclerViewPositionHelper

    /**
     * Initial selection for the "from" picker, with a 0-based Calendar month.
     * setInitialCurrentDate overwrites these values with today, and each pick overwrites them
     * again, so the picker reopens on the last choice.
     */
    private var mFromYear = 0
    private var mFromMonth = 0
    private var mFromDay = 1

    private var mToYear = 0
    private var mToMonth = 0
    private var mToDay = 0

    /**
     * Text of the two date fields, in dd/MM/yyyy with a zero-padded day and month and a four-digit
     * year. It is sent as startDate and endDate only in search mode.
     */
    private var fromDate = ""
    private var toDate = ""

    /** Set once the search card is tapped; from then on the requests carry fromDate and toDate. */
    private var mSearchByDate = false

    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0

    private val mRecyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItem = recyclerViewPositionHelper.findFirstVisibleItemPosition()
            val firstCompleteVisibleItem = recyclerViewPositionHelper.findFirstCompletelyVisibleItemPosition()
            // This is 0 only when item 0 is first and fully visible, meaning the list sits at its
            // top.
            val topRowVerticalPosition = if (firstVisibleItem == 0 && firstCompleteVisibleItem == 0) 0 else 1
            val lastCompleteVisibleItem = recyclerViewPositionHelper.findLastCompletelyVisibleItemPosition()
            val lastVisibleItem = recyclerViewPositionHelper.findLastVisibleItemPosition()
            // This is actually the last index, not a count: 10 rows give 9. The adapter must be
            // attached, as initLayout does, before any scroll.
            val totalItemCount = findViewById<RecyclerView>(R.id.rv_activeOrder).adapter!!.itemCount - 1

            // Load the next page once the last item is fully visible and more pages exist
            if (lastVisibleItem == totalItemCount && lastCompleteVisibleItem == totalItemCount && topRowVerticalPosition != 0 && getLoadMoreState()) {
                // The page is raised before the request is sent, so a failed request still leaves
                // mPageNo pointing at the new page.
                mPageNo += 1
                getActiveOrderList()
            }
        }

    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ActiveOrdersActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_orders)

        mViewModel = ViewModelProvider(this).get(ActiveOrderViewModel::class.java)
        mViewModel.setView(this)

        // The adapter is built before initLayout attaches it to the list, and the activity serves
        // as its ActiveOrderDelegate for row taps.
        activeorderadapter = ActiveOrderAdapter(this, this)

        val tvToolbarTitle: AppCompatTextView = findViewById(R.id.tv_toolbarTitle)
        tvToolbarTitle.text = resources.getString(R.string.str_active_orders)

        val toolbar: Toolbar = findViewById(R.id.toolbar_with_title)
        toolbar.setOnClickListener {
            finish()
        }
        setClickEvent()
        // Both pickers and both fields start on today, so a search without any picking sends today
        // as both startDate and endDate.
        setInitialCurrentDate()
        initLayout()
    }

    private fun setClickEvent() {
        findViewById<AppCompatTextView>(R.id.tv_from_activeOrder).setOnClickListener {
            showFromDatePicker()
        }

        findViewById<AppCompatTextView>(R.id.tv_to_activeOrder).setOnClickListener {
            showToDatePicker()
        }

        findViewById<MaterialCardView>(R.id.cv_search_container).setOnClickListener {
            // A search restarts from page 1 with the current dates.
            mPageNo = 1
            mSearchByDate = true
            getActiveOrderList()
        }
    }

    private fun showToDatePicker() {
        val c = Calendar.getInstance()
        DatePickerDialog(
            this,
            R.style.DialogTheme,
            { _, year, monthOfYear, dayOfMonth ->
                c[year, monthOfYear] = dayOfMonth
                toDate = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(c.time)

                // The picked date is stored back so the next opening of this picker starts on it;
                // the "from" picker below follows the same steps.
                mToYear = c[Calendar.YEAR]
                mToMonth = c[Calendar.MONTH]
                mToDay = c[Calendar.DAY_OF_MONTH]

                findViewById<AppCompatTextView>(R.id.tv_to_activeOrder).text = toDate
            }, mToYear, mToMonth, mToDay
        ).show()
    }

    private fun showFromDatePicker() {
        val c = Calendar.getInstance()
        mYear = c[Calendar.YEAR]
        mMonth = c[Calendar.MONTH]
        mDay = c[Calendar.DAY_OF_MONTH]
        DatePickerDialog(
            this,
            R.style.DialogTheme,
            { _, year, monthOfYear, dayOfMonth ->
                c[year, monthOfYear] = dayOfMonth
                fromDate = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(c.time)

                mFromYear = c[Calendar.YEAR]
                mFromMonth = c[Calendar.MONTH]
                mFromDay = c[Calendar.DAY_OF_MONTH]

                findViewById<AppCompatTextView>(R.id.tv_from_activeOrder).text = fromDate
            }, mFromYear, mFromMonth, mFromDay
        ).show()
    }

    private fun setInitialCurrentDate() {
        val currentCalendar = Calendar.getInstance()
        mFromYear = currentCalendar[Calendar.YEAR]
        mFromMonth = currentCalendar[Calendar.MONTH]
        mFromDay = currentCalendar[Calendar.DAY_OF_MONTH]

        mToYear = currentCalendar[Calendar.YEAR]
        mToMonth = currentCalendar[Calendar.MONTH]
        mToDay = currentCalendar[Calendar.DAY_OF_MONTH]


        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        fromDate = formatter.format(currentCalendar.time)
        toDate = formatter.format(currentCalendar.time)

        findViewById<AppCompatTextView>(R.id.tv_from_activeOrder).text = fromDate
        findViewById<AppCompatTextView>(R.id.tv_to_activeOrder).text = toDate
    }

    override fun onResume() {
        super.onResume()

        getActiveOrderList()
    }

    private fun getActiveOrderList() {
        // The loading dialog opens for every request, including the next-page requests that
        // scrolling triggers.
        showLoading()

        // The page number, and once the search card has been tapped the picked dates; before that
        // the dates stay blank, so the list is not limited by date.
        val request = ActiveOrderRequest().also {
            it.pageNo = mPageNo
            if (mSearchByDate) {
                it.startDate = fromDate
                it.endDate = toDate
            }
        }

        mViewModel.loadActiveOrders(request)
    }

    private fun initLayout() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv_activeOrder).apply {
            adapter = activeorderadapter
            layoutManager = linearLayoutManager
        }

        findViewById<RecyclerView>(R.id.rv_activeOrder).addOnScrollListener(mRecyclerViewOnScrollListener)
        // The scroll listener reads this helper, so it must be assigned before the user can
        // scroll; !! throws if createHelper returns null.
        recyclerViewPositionHelper = RecyclerViewPositionHelper(findViewById<RecyclerView>(R.id.rv_activeOrder), linearLayoutManager)
            .createHelper(findViewById<RecyclerView>(R.id.rv_activeOrder))!!
        // This runs only from onCreate, so the first request from onResume asks for page 1.
        mPageNo = 1
    }

    override fun setLoadMoreState(loadMoreState: Boolean?) {
        this.hasMore = loadMoreState
    }

    override fun getLoadMoreState(): Boolean {
        // !! throws if the view model ever passes null to setLoadMoreState; the scroll listener
        // calls this on every scroll at the end of the list.
        return this.hasMore!!
    }

    override fun activeOrder(response: ActiveOrderResponse) {
        hideLoading()
        // A response with no data or no orderResponse closes the dialog but leaves the list as it
        // was.
        response.data?.let { data ->

            data.orderResponse?.let { d ->
                activeorderadapter.setNewData(d)
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        val errorTitle = getString(R.string.str_failed)
        showErrorDialog(errorTitle, message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val errorTitle = getString(R.string.str_invalid_session)
        showInvalidSessionDialog(errorTitle, message)
    }

    override fun showNetworkFailed() {
        // Every failure path closes the dialog before showing its message, so a failed page
        // request does not leave the screen blocked.
        hideLoading()
        val errorTitle = getString(R.string.str_network_error)
        val errorDescription = getString(R.string.no_internet_description)
        showErrorDialog(errorTitle, errorDescription)
    }

    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    override fun onTapActiveOrder(item: ActiveOrderVO) {
        // Only the order's id is passed on, and OrderDetailActivity works from that id.
        val intent =
            OrderDetailActivity.newIntent(
                this,
                item.orderId
            )
        startActivity(intent)
    }
}
