/*
 * Runs the checkout screen. It sends the selected cart ids to CheckoutViewModel for a preload and
 * fills the customer, cost, item and payment-type views from the reply. It lets the user pick a
 * delivery address through MyAddressActivity under request code 1662. Placing an order compares
 * the stored user's reward amount with the preloaded total, then either asks for an address or
 * sends an order confirm request. The view model answers through the CheckoutView overrides, and
 * each of them first dismisses the loading dialog. Cart ids reach the activity through a companion
 * field set by newIntent, so newIntent must run before the activity is created.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.adapter.CheckoutCartAdapter
import com.cyvelor.onlinestore.adapter.PaymentAdapter
import com.cyvelor.onlinestore.delegate.PaymentDelegate
import com.cyvelor.onlinestore.models.DeliveryAddressVO
import com.cyvelor.onlinestore.models.PyamentTypeVO
import com.cyvelor.onlinestore.models.UserVO
import com.cyvelor.onlinestore.network.request.OrderConfirmRequest
import com.cyvelor.onlinestore.network.request.OrderPreloadRequest
import com.cyvelor.onlinestore.network.response.OrderConfirmResponse
import com.cyvelor.onlinestore.network.response.OrderPreLoadResponse
import com.cyvelor.onlinestore.utils.DialogUtil
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.view.CheckoutView
import com.cyvelor.onlinestore.viewmodel.CheckoutViewModel

class CheckoutActivity : BaseActivity(), PaymentDelegate, CheckoutView {

    lateinit var mViewModel: CheckoutViewModel

    lateinit var paymentAdapter: PaymentAdapter
    lateinit var orderItemsAdapter: CheckoutCartAdapter
    private val progressBar = ProgressBarLoading()

    /**
     * Set only by the preload reply; until it arrives it stays 0, so a tap on place order passes
     * the balance check.
     */
    private var mTotalCost = 0
    /**
     * Stays empty until a payment row is tapped, and is sent as it stands in the confirm request.
     */
    private var paymentType = ""
    /**
     * The value -1 marks an id that has not been set yet.
     */
    private var mStateId = -1L
    private var mTownshipId = -1L
    /**
     * Only a picked address sets this, so an address that came from the preload leaves it at -1.
     */
    private var mAddressId = -1L

    /**
     * Read once when the activity is constructed and not refreshed afterwards.
     */
    var userData: UserVO? = PreferenceUtil.getUser()

    companion object {
        // A companion field is shared by every instance and keeps its value after the activity
        // finishes, until newIntent overwrites it.
        var selectCartItem: List<Long>? = mutableListOf()

        fun newIntent(
            context: Context,
            selectedCart: List<Long>?
        ): Intent {
            selectCartItem = selectedCart
            return Intent(context, CheckoutActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        paymentAdapter = PaymentAdapter(this@CheckoutActivity, this)
        // The view must be attached before the preload request so the view model's callbacks reach
        // this activity.
        mViewModel = ViewModelProvider(this)[CheckoutViewModel::class.java]
        mViewModel.setView(this)

        orderItemsAdapter = CheckoutCartAdapter(this@CheckoutActivity)

        findViewById<AppCompatTextView>(R.id.tv_toolbarTitle).text =
            resources.getString(R.string.str_checkout)
        findViewById<Toolbar>(R.id.toolbar_with_title).setOnClickListener {
            finish()
        }

        // Adapters are attached before the preload starts, so its reply can feed them directly.
        initLayout()
        getOrderPreloadData()
    }

    private fun getOrderPreloadData() {
        val request = OrderPreloadRequest()
        // This is null when newIntent was given null.
        request.cartIdList = selectCartItem
        showLoading()
        mViewModel.loadCheckoutPreLoad(request)
    }

    private fun initLayout() {
        findViewById<RecyclerView>(R.id.rv_payment_type).apply {
            adapter = paymentAdapter
            layoutManager = LinearLayoutManager(this@CheckoutActivity, RecyclerView.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.rv_orderItems).apply {
            adapter = orderItemsAdapter
            layoutManager = LinearLayoutManager(this@CheckoutActivity, RecyclerView.VERTICAL, false)
        }

        findViewById<MaterialButton>(R.id.btn_placeOrder).setOnClickListener {
            // Without a stored user nothing happens
            userData?.let { user ->
                val availableBalance = user.rewardAmount!!
                // An equal balance passes. For example, a balance of 5000 against a total of 4800
                // confirms the order, while against 5200 it shows the insufficient-balance dialog.
                if (availableBalance >= mTotalCost) {
                    makeOrderConfirm()
                } else {
                    val msg = "Insufficient Balance. Your current balance is "+user.rewardAmountText
                    showErrorDialog(getString(R.string.str_failed), msg)
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_edit).setOnClickListener {
            val intent = MyAddressActivity.newIntent(this)
            intent.putExtra("isFromCheckout", true)
            // The same code is matched in onActivityResult to take the chosen address.
            startActivityForResult(intent, 1662)
        }
    }

    private fun makeOrderConfirm() {
        // Both the unset -1 and a preloaded township of 0 count as having no delivery address.
        if (mTownshipId == -1L || mTownshipId == 0L) {
            checkAddress()
        } else {
            val request = OrderConfirmRequest().apply {
                cardList = selectCartItem!!
                cashBackAmount = "0"
                // The city id is always sent as 1.
                cityId = 1L
                townshipId = mTownshipId
                stateId = mStateId
                addressId = mAddressId
                // The address text comes from the view, so it is whatever the preload or the last
                // picked address wrote there.
                deliveryAddress = findViewById<AppCompatTextView>(R.id.tv_address).text.toString()
                paymentTypeCode = paymentType
            }
            mViewModel.loadOrderConfirm(request)
            showLoading()
        }
    }

    override fun onTapPayment(data: PyamentTypeVO) {
        // Throws if the tapped payment type has no code.
        paymentType = data.code!!
    }

    override fun showOrderPreloadResponse(response: OrderPreLoadResponse) {
        hideLoading()
        response.data?.apply {
            customer?.apply {
                findViewById<AppCompatEditText>(R.id.edt_name).setText(name)
                findViewById<AppCompatEditText>(R.id.edt_phone_number).setText(phoneNo)
                // Non-null assertions throw if the customer lacks a state or township id.
                mStateId = this.stateId!!
                mTownshipId = this.townshipId!!
                // A township of 0 leaves the address view as laid out, and makeOrderConfirm will
                // then ask for an address.
                if (mTownshipId != 0L) {
                    findViewById<AppCompatTextView>(R.id.tv_address).text = deliveryAddress
                }
            }
            findViewById<AppCompatTextView>(R.id.tv_item_cost).text = this.totalCostText
            findViewById<AppCompatTextView>(R.id.tv_delivery_fee).text = this.deliveryCostText
            findViewById<AppCompatTextView>(R.id.tv_total_cost).text = this.totalCostText
            // This integer is what the place-order button compares with the reward amount.
            mTotalCost = this.totalCost
            cartitemList?.let {
                orderItemsAdapter.setNewData(it)
            }
            paymentTypeList?.let {
                paymentAdapter.setData(it)
            }
        }
    }

    override fun orderConfirm(response: OrderConfirmResponse) {
        hideLoading()
        Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()
        response.data?.apply {
            // The order detail screen opens only when the reply carries data, but the activity
            // finishes either way.
            startActivity(OrderDetailActivity.newIntent(this@CheckoutActivity, this.orderId))
        }

        finish()
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        showErrorDialog(getString(R.string.str_failed), message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(getString(R.string.str_network_error), getString(R.string.no_internet_description))
    }

    private fun hideLoading() {
        // The check lets this be called when no dialog is open.
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(this, getString(R.string.str_loading))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for 1662 with a non-null address extra updates the state. Cancelling
        // keeps the previous address and ids.
        if (requestCode == 1662) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val address = data.getSerializableExtra("address") as DeliveryAddressVO?
                    if (address != null) {
                        findViewById<AppCompatTextView>(R.id.tv_address).text =
                            address.fullAddress
                        // Each assertion throws if the returned address lacks that id.
                        mTownshipId = address.townshipId!!
                        mStateId = address.stateId!!
                        mAddressId = address.id!!
                    }
                }
            }
        }
    }

    private fun checkAddress() {
        val dialogUtil = DialogUtil(this)
        val dialog = dialogUtil.showCheckRequireDialog(
            getString(R.string.str_address),
            getString(R.string.str_please_choose_delivery_address)
        )
        // The safe call means a dialog without btn_ok just shows with no action attached.
        dialog.findViewById<Button>(R.id.btn_ok)?.apply {
            setOnClickListener {
                // The dialog is dismissed first, and then the picker opens under the same request
                // code as the edit link.
                dialog.dismiss()
                val intent = MyAddressActivity.newIntent(this@CheckoutActivity)
                intent.putExtra("isFromCheckout", true)
                startActivityForResult(
                    intent, 1662
                )
            }
        }
    }
}
