/*
 * Lists bill-payment merchants and opens a detail screen for the one chosen. onCreate builds the
 * view model and the layout, and initLayout at once asks the view model for the merchant list. The
 * view model reports back through the MerchantByTypeView callbacks. Each callback hides the
 * loading bar before it shows data, shows an error dialog or hands off an invalid session. A
 * tapped merchant goes to BillPaymentDetailActivity through its newInstance.
 */
package es.welrera.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.centerm.smartpos.aidl.sys.AidlDeviceManager

import es.welrera.R
import es.welrera.adapter.BillPaymentAdapter
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.MerchantVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.MerchantByTypeView
import es.welrera.network.requests.MerchantByTypeRequest
import es.welrera.network.responses.MerchantByTypeResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.MerchantByTypeViewModel

import java.util.ArrayList

class BillPaymentActivity : BaseActivity(), MerchantByTypeView, BaseAdapter.OnViewHolderClickListener<MerchantVO>, BillPaymentAdapter.ItemClickActions {
    lateinit var mAdapter: BillPaymentAdapter
    lateinit var mViewModel: MerchantByTypeViewModel
    /**
     * Placeholder that is never shown: its isAdded stays false, so the first error passes the
     * check in showErrorDialog and replaces it with the dialog actually shown.
     */
    var mDialog = AlertInformationDialog("BillPayment-Information", "")



    companion object {
        fun newInstance(mContext: Context): Intent {
            return Intent(mContext, BillPaymentActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_payment)
        initViewModel()
        initLayout()
    }

    /**
     * This screen does nothing with the device manager once it is bound.
     */
    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {
    }

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(MerchantByTypeViewModel::class.java)
        // The view model reports results back to this activity, so setView must run before the
        // first request made in initLayout.
        mViewModel.setView(this)
    }

    private fun initLayout() {
        this.findViewById<Toolbar>(R.id.tlbBillPayment).setNavigationOnClickListener { finish() }
        // This activity serves as the adapter's context, its click listener and its item actions.
        mAdapter = BillPaymentAdapter(this, this, this)
        this.findViewById<RecyclerView>(R.id.rvBillPayment).apply {
            layoutManager = LinearLayoutManager(this@BillPaymentActivity)
            setHasFixedSize(true)
            adapter = mAdapter
        }
        billPaymentApiCall()
    }

    private fun billPaymentApiCall() {
        // The bar stays visible until one of the three view callbacks hides it.
        showLoading()
        val mRequest = MerchantByTypeRequest(2)
        mViewModel.getMerchantTypeList(mRequest)
    }

    override fun onClick(view: View, position: Int, item: MerchantVO?) {

    }


    override fun onBillPaymentClick(paymentVO: MerchantVO) {
        if (paymentVO != null) {
            // newInstance stores the merchant in a static field rather than in the intent.
            startActivity(BillPaymentDetailActivity.newInstance(this, paymentVO))
        }

    }

    private fun generateBillPaymentData(): List<MerchantVO> {
        val list: MutableList<MerchantVO> = ArrayList()
        list.add(MerchantVO(15L, "SkyNet", "", R.drawable.skynet, 1, 3))
        return list
    }

    override fun showMerchantTypeList(response: MerchantByTypeResponse) {
        hideLoading()
        val getMerchantList: List<MerchantVO>? = response.data.merchantList
        // A null or empty list leaves the adapter's current rows in place, so nothing is cleared.
        if (!getMerchantList.isNullOrEmpty()) {
            mAdapter.setNewData(getMerchantList)
        }
    }

    override fun showMerchantTypeListFailed(message: String, code: Int) {
        hideLoading()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideLoading()
        // Session handling is left to Constants.switchInvalidSession, which gets the server's
        // message.
        Constants.switchInvalidSession(this, message)
    }

    override fun getMyContext(): Context {
        // Returns the application context rather than this activity, so the caller holds a context
        // that outlives the screen.
        return applicationContext
    }

    private fun showLoading() {
        findViewById<ProgressBar>(R.id.progress_loading).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        findViewById<ProgressBar>(R.id.progress_loading).visibility = View.GONE
    }

    //Error Dialog
    private fun showErrorDialog(message: String) {
        try {
            // While an error dialog is still attached, later errors are dropped instead of
            // stacking a second dialog.
            if (!mDialog.isAdded) {
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title, message)
                mDialog.show(supportFragmentManager, "Dialog")
                // Set after show so that back presses and outside taps do not dismiss the dialog.
                mDialog.isCancelable = false
            }
        } catch (ignore: Exception) {
        }
    }


}
