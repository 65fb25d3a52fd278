/*
 * Shows one order's details. The order id comes from the launching Intent, and on every resume the
 * activity asks OrderDetailViewModel for that order, but only while logged in. The activity
 * registers itself as the view model's OrderDetailView, so the result or failure comes back
 * through orderDetailData, showError, showInvalidSession or showNetworkFailed. Each of these first
 * closes the loading dialog that getOrderDetailData opened. The order id is held in a companion
 * field written by both newIntent and onCreate.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.OrderItemAdapter
import com.cyvelor.onlinestore.network.request.OrderDetailRequest
import com.cyvelor.onlinestore.network.response.OrderDetailResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.OrderDetailView
import com.cyvelor.onlinestore.viewmodel.OrderDetailViewModel

class OrderDetailActivity : BaseActivity(), OrderDetailView {
    private val progressBar = ProgressBarLoading()
    private lateinit var mViewModel: OrderDetailViewModel
    private lateinit var orderItemAdapter: OrderItemAdapter


    companion object {
        /**
         * The order id is kept in this companion field and also travels in the Intent, so a
         * recreated screen reads it back from its Intent. It starts at 0L when a new process
         * begins.
         */
        var mOrderId: Long? = 0L
        private const val EXTRA_ORDER_ID = "extra_order_id"
        /**
         * Writes the companion field as well as the extra, so the id is available even before
         * onCreate reads the Intent.
         */
        fun newIntent(context: Context, orderId: Long): Intent {

            mOrderId = orderId
            return Intent(context, OrderDetailActivity::class.java).putExtra(EXTRA_ORDER_ID, orderId)

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        // Without the extra, the companion value is kept as is, for example whatever the last
        // newIntent call stored.
        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            mOrderId = intent.getLongExtra(EXTRA_ORDER_ID, 0L)
        }

        // The view must be attached here, before onResume starts the first load, or the view model
        // would have no target for its callbacks.
        mViewModel = ViewModelProvider(this).get(OrderDetailViewModel::class.java)
        mViewModel.setView(this)

        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text = resources.getString(R.string.str_myorder)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }

        // This creates orderItemAdapter; it must run before any orderDetailData callback, because
        // that lateinit field is used there.
        initLayout()

    }

    /**
     * Loading in onResume rather than onCreate fetches the order again each time the screen
     * returns to the foreground, and each fetch opens a new loading dialog.
     */
    override fun onResume() {
        super.onResume()
        getOrderDetailData()
    }


    private fun getOrderDetailData() {
        // When logged out, no request is made and no dialog is shown, so the layout keeps its
        // default values.
        if (PreferenceUtil.isLoggedIn()) {
            val request = OrderDetailRequest()
            request.orderId = mOrderId
            showLoading()
            mViewModel.loadOrderDetail(request)
        }
    }

    private fun initLayout() {
        orderItemAdapter = OrderItemAdapter(this)
        findViewById<RecyclerView>(R.id.rv_orderItems_myorder).apply {
            adapter = orderItemAdapter
            layoutManager = LinearLayoutManager(this@OrderDetailActivity, LinearLayoutManager.VERTICAL, false)
        }

        findViewById<MaterialButton>(R.id.btn_orderDone).setOnClickListener {
            finish()
        }
    }

    /**
     * Receive OrderDetail
     */
    override fun orderDetailData(response: OrderDetailResponse) {

        hideLoading()

        // With null data only the dialog is closed; the fields keep whatever they showed before.
        if (response.data != null) {

            findViewById<AppCompatTextView>(R.id.tv_orderID).text = response.data!!.orderNo
            findViewById<AppCompatTextView>(R.id.tv_paymentType).text = response.data!!.paymentTypeName
            findViewById<AppCompatTextView>(R.id.tv_itemcosts).text = response.data!!.itemCostText
            findViewById<AppCompatTextView>(R.id.tv_delifee).text = response.data!!.deliveryFeeText
            findViewById<AppCompatTextView>(R.id.tv_total).text = response.data!!.totalCostText

            // show recyclerView
            if (response.data!!.itemList != null) {
                // A null item list leaves the adapter's current rows in place.
                response.data!!.itemList?.let { orderItemAdapter.setNewData(it) }
            }

            val orderStatusCode = response.data!!.orderStatusCode

            setOrderStatus(orderStatusCode!!)

        }
    }

    /**
     * Views are only recoloured, never reset, so colours from an earlier call stay after a later
     * refresh. Status codes other than the three handled leave the layout untouched.
     */
    private fun setOrderStatus(orderStatusCode: Int) {
        // other status codes leave the layout's defaults
        when (orderStatusCode) {
            Constants.STATUS_PROCESSING -> {
                findViewById<AppCompatImageView>(R.id.iv_order_prcessing).setImageResource(R.drawable.ic_processing)
                findViewById<View>(R.id.v_processing).setBackgroundColor(ContextCompat.getColor(this, R.color.color_view_line))
                findViewById<AppCompatTextView>(R.id.tv_processing).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<AppCompatTextView>(R.id.tv_delivered).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

            }
            Constants.STATUS_FINISHED -> {
                findViewById<AppCompatImageView>(R.id.iv_order_ondelivery).setImageResource(R.drawable.ic_ondelivery_organge)
                findViewById<AppCompatImageView>(R.id.iv_order_delivered).setImageResource(R.drawable.ic_delivered_orange)
                findViewById<View>(R.id.v_ondelivery).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<View>(R.id.v_processing).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))

                findViewById<AppCompatTextView>(R.id.tv_ondelivery).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<AppCompatTextView>(R.id.tv_delivered).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

            }
            // The processing and on-delivery steps are highlighted, while the delivered step stays
            // at its layout default.
            Constants.STATUS_DELIVERY_IN_PROGRESS -> {
                findViewById<AppCompatImageView>(R.id.iv_order_prcessing).setImageResource(R.drawable.ic_processing)
                findViewById<AppCompatImageView>(R.id.iv_order_ondelivery).setImageResource(R.drawable.ic_ondelivery_organge)
                findViewById<View>(R.id.v_processing).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<AppCompatTextView>(R.id.tv_ondelivery).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            }

        }
    }


    /**
     * The server's message becomes the dialog body under a fixed localized title; the code
     * argument is not read.
     */
    override fun showError(message: String, code: Int) {
        hideLoading()
        val msg = getString(R.string.str_failed)
        showErrorDialog(msg, message)
    }

    /**
     * Same pattern as showError, but it opens the invalid-session dialog instead.
     */
    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        val msg = getString(R.string.str_invalid_session)
        showInvalidSessionDialog(msg, message)
    }

    /**
     * Both title and body come from resources, since a network failure carries no server message.
     */
    override fun showNetworkFailed() {

        hideLoading()
        val msg = getString(R.string.str_network_error)
        val message = getString(R.string.no_internet_description)
        showErrorDialog(msg, message)

    }

    /**
     * Checking isShowing lets every callback call this even when no dialog is open, for example
     * after a second result arrives.
     */
    private fun hideLoading() {
        if (progressBar.dialog.isShowing()) {
            progressBar.dialog.dismiss()
        }
    }

    /**
     * Paired with hideLoading; every path through the view callbacks dismisses what this shows.
     */
    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }
}
