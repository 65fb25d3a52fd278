/*
 * Lists the active bills handed over by newInstance and pays the one the user taps. newInstance
 * stores the agent, session and bills in companion fields and returns the intent, and onCreate
 * reads those fields, so newInstance must run before the activity starts. A pay tap sends the
 * request through YcdcPaymentViewModel and shows the loading overlay. The view callbacks hide the
 * overlay, then show a success dialog, a warning dialog or the invalid-session flow.
 */
package es.welrera.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.adapter.YCDCPayerHistoryAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.YCDCPayerVO
import es.welrera.delegates.PayYCDCDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.InformationDialog
import es.welrera.mvp.views.YcdcPaymentView
import es.welrera.network.requests.YcdcPaymentRequest
import es.welrera.network.responses.YcdcPaymentResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.YcdcPaymentViewModel

import java.util.ArrayList

class YCDCPayerListActivity : AppCompatActivity() , PayYCDCDelegate, YcdcPaymentView , BaseRV2Adapter.OnViewHolderClickListener<YCDCPayerVO?>{
    private lateinit var mViewModel: YcdcPaymentViewModel

    companion object {
        var agent: String = ""
        var session: String = ""
        /**
         * Holds the bills from the latest newInstance call and is read once in onCreate.
         */
        var mYCDCPayerVO : List<YCDCPayerVO>? = ArrayList()

        fun newInstance(context: Context,agentId: String?, sessionId: String?,data : List<YCDCPayerVO>): Intent {
            // The !! throws NullPointerException if either ID is null.
            agent = agentId!!
            session = sessionId!!
            mYCDCPayerVO = data
            return Intent(context, YCDCPayerListActivity::class.java)
        }
    }

    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    /**
     * Starts as an unshown dialog so the success callback can check isAdded before the first
     * payment.
     */
    var dialog= InformationDialog("Information","",true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_y_c_d_c_payer_list)

        mViewModel = ViewModelProvider(this).get(YcdcPaymentViewModel::class.java)

        mViewModel.setViewYcdcPaymenr(this)

        // This activity is passed as each of the adapter's three arguments.
        val adapter = YCDCPayerHistoryAdapter(this,this,this)
        // Copies the bills into a mutable list of nullable items to match the adapter's item type.
        adapter.setData(mYCDCPayerVO!!.toMutableList<YCDCPayerVO?>())
        findViewById<RecyclerView>(R.id.rvYCDCPayerHistory).layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
        )
        findViewById<RecyclerView>(R.id.rvYCDCPayerHistory).adapter = adapter

        findViewById<TextView>(R.id.tv_title).setText(R.string.str_active_bill)



        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

    }

    /**
     * Row clicks do nothing, and payment starts only through onTapPay.
     */
    override fun onItemClick(view: View, position: Int, item: YCDCPayerVO?) {
    }


    override fun onTapPay(data: YCDCPayerVO) {
            // The amount is turned into text and parsed as an Int, so it must print as a whole
            // number, such as 1500 becoming "1500" and then 1500.
            mViewModel.paidYcdcBill(agent.toLong(), session, YcdcPaymentRequest(data.billAmount.toString().toInt(),data.billNo.toString()))
            showProgress()
    }

    override fun showSuccessYcdcPayment(response: YcdcPaymentResponse) {
        // Skips all UI work if the activity was destroyed before the response arrived.
        if (!this.isDestroyed){
            hideProgress()
            if (!dialog.isAdded){
                // An empty server message falls back to a fixed success text, and any other
                // message is shown as given.
                dialog = InformationDialog("Information", if (response.message.toString()=="")"Payment Successfully !!!" else response.message.toString(),true)
                dialog.show(supportFragmentManager,"Dialog")
                // With this set, the back button and taps outside the dialog do not dismiss it.
                dialog.isCancelable = false
            }
        }
    }

    override fun showFailYcdcPayment(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(this,message)
    }

    private fun showProgress() {
        findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        findViewById<View>(R.id.vpLoading).visibility = View.INVISIBLE
    }

    private fun showErrorDialog(message: String) {
        try {
            // Skips the dialog if a warning is already shown, so repeated failures do not stack
            // dialogs.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(
                        getString(R.string.str_warning),
                        message
                )
                mDialog.show(this.supportFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }
    override fun getMyContext(): Context {
        return applicationContext
    }
}
