/*
 * Shows the details of a pending money transfer and, once the user agrees in a confirmation
 * dialog, builds a SendMoneyRequest and hands it to the presenter. The values arrive through the
 * constructor, usually via newInstance, and are copied into fields in init; onSaveInstanceState
 * and onCreate carry them across recreation. The presenter comes from ViewModelProvider in
 * onCreateView and is given this fragment as its MoneyTransferView. The outcome callbacks post
 * dialogs through the activity set in onAttach, so onAttach must run before any of them.
 */
package es.welrera.ui.transferMoney

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyTransferVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.presenters.TransferMoneyPresenter
import es.welrera.mvp.presenters.TransferMoneyPresenterImpl
import es.welrera.mvp.views.MoneyTransferView
import es.welrera.network.requests.SendMoneyRequest

import kotlin.jvm.JvmStatic

/**
 * Parameters are positional, and newInstance passes its referenceno argument into the amount slot,
 * so that value is both shown as the amount and parsed as an Int on confirm.
 */
class TransferConfirmFragment(
    agentId: String? = null,
    sessionId: String? = null,
    senderph: String = "",
    amount: String = "",
    receiveph: String = "",
    secretcode: String = "",
    fees: String = ""
) : Fragment(), MoneyTransferView {
    lateinit var activity: MainActivity
    private lateinit var msendPresenter: TransferMoneyPresenter
    /**
     * Both ids are nullable, but agentid must be non-null and hold a whole number by the time YES
     * is pressed, because it is unwrapped with !! and parsed with toLong().
     */
    private var sessionId: String? = null
    private var agentid: String? = null
    private var senderph: String = ""
    private var amount: String = ""
    private var receiveph: String = ""
    private var secretcode: String = ""
    private var tfee: String = ""
    /**
     * A placeholder is created in init so that showErrorDialog can test isAdded before any error
     * has been shown; each error then replaces it with a new dialog.
     */
    var mDialog: AlertInformationDialog

    /*in case of success*/
    override fun displaySuccessMoneyTransfer(message: String, datalists: MoneyTransferVO) {
        // Builds the dialog on the main thread whichever thread calls this method.
        activity.runOnUiThread {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Success")
            builder.setMessage("Your transactionRefNo is " + datalists.transactionRefNo)
            // Pressing OK goes back, leaving the confirmation screen.
            builder.setPositiveButton("OK") { _, _ -> activity.onBackPressed() }
            builder.create().show()
        }
        Log.d(
            "Success message.....",
            message + "Status." + datalists.status + "transactionRefNo..." + datalists.transactionRefNo
        )
    }

    /*in case of failed*/
    override fun displayFailToTransferMoney(message: String, code: Int, errorList: List<ErrorVO>?) {
        activity.runOnUiThread {
            showErrorDialog(message)
        }
        // Logs the first field error, or the message when the list is null or empty.
        Log.d("Fail Message.....", errorList?.firstOrNull()?.errorMessage ?: message)
    }

    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is non-null only on recreation. String fields fall back to their current
        // values when a key is missing; agentid and sessionId have no fallback and become null
        // instead.
        savedInstanceState?.let {
            agentid = it.getString("agentid")
            sessionId = it.getString("sessionId")
            senderph = it.getString("senderph", senderph)
            amount = it.getString("amount", amount)
            receiveph = it.getString("receiveph", receiveph)
            secretcode = it.getString("secretcode", secretcode)
            tfee = it.getString("tfee", tfee)
        }
    }

    /**
     * Keys must match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentid", agentid)
        outState.putString("sessionId", sessionId)
        outState.putString("senderph", senderph)
        outState.putString("amount", amount)
        outState.putString("receiveph", receiveph)
        outState.putString("secretcode", secretcode)
        outState.putString("tfee", tfee)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ViewModelProvider keeps one presenter per fragment store across configuration changes,
        // so initPresenter is called on every new view to rebind it to this fragment.
        msendPresenter = ViewModelProvider(this).get(TransferMoneyPresenterImpl::class.java)
        (msendPresenter as TransferMoneyPresenterImpl).initPresenter(this)
        return inflater.inflate(R.layout.fragment_transfer_confirm, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView succeeds here because onActivityCreated runs after onCreateView has returned
        // the inflated view.
        val txtsender: TextView = requireView().findViewById(R.id.sender)
        val txtreceiver: TextView = requireView().findViewById(R.id.receive)
        val txtamt: TextView = requireView().findViewById(R.id.amt)
        val txtscode: TextView = requireView().findViewById(R.id.secret_code)
        val txtserviceFee: TextView = requireView().findViewById(R.id.txt_serviceFee)
        txtsender.text = senderph
        txtreceiver.text = receiveph
        txtamt.text = amount
        txtscode.text = secretcode
        // For example, a tfee of "500" shows "Transaction service fee -500 Kyats".
        txtserviceFee.text = "Transaction service fee -$tfee Kyats"
        val btconfirm: MaterialButton = requireView().findViewById(R.id.bt_confirm)
        btconfirm.setOnClickListener {  showConfirmDialog() }

    }

    private fun showConfirmDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Confirm")
        builder.setMessage("Are you sure you want to do this transaction")
        // The request parses strings. For example, amount "1000" becomes 1000, but an empty or
        // decimal value such as "10.5" makes toInt throw NumberFormatException, and so does a
        // non-numeric tfee. The sixth and seventh arguments are always 0 and an empty string.
        builder.setPositiveButton("YES") { _, _ ->
            val sendMoneyRequest =
                SendMoneyRequest(
                    agentid!!.toLong(),
                    senderph,
                    receiveph,
                    amount.toInt(),
                    tfee.toInt(),
                    0,
                    "",
                    secretcode
                )
            // agentid is parsed a second time for the presenter call; sessionId is passed through
            // even when it is null.
            msendPresenter.onRequestTransferMoneyUI(
                agentid!!.toLong(),
                sessionId,
                sendMoneyRequest
            )
        }
        // NO only dismisses the dialog.
        builder.setNegativeButton("NO") { _, _ -> }
        builder.create().show()
    }


    /**
     * Only one error dialog shows at a time: while the previous one is still added, a new message
     * is dropped. Any exception, such as getString failing once the fragment is detached, is
     * swallowed, and then no dialog appears.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * sender maps to senderph, referenceno to amount, and scode to secretcode.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            agentId: String?,
            sessionId: String?,
            sender: String,
            referenceno: String,
            receiveph: String,
            scode: String,
            fees: String
        ) =
            TransferConfirmFragment(agentId, sessionId, sender, referenceno, receiveph, scode, fees)
    }

    /**
     * Runs at construction, before onCreate, so values restored from saved state overwrite these.
     */
    init {
        this.agentid = agentId
        this.sessionId = sessionId
        this.senderph = senderph
        this.amount = amount
        this.receiveph = receiveph
        this.secretcode = secretcode
        this.tfee = fees
        mDialog = AlertInformationDialog("Information", "")
    }
}
