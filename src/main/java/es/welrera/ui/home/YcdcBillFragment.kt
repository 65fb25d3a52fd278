/*
 * Collects an invoice number and an amount, asks for confirmation, then sends a bill payment
 * through a view model shared with the host activity and reports the outcome in a dialog. The
 * button only checks that both fields are non-empty before opening the confirmation dialog, which
 * is given this fragment as its YcdcPaidDelegate. onTapPaidOk parses the amount, builds the
 * request and shows the loading view. The YcdcPaymentView callbacks then hide that view and show a
 * success dialog, an error dialog or the invalid-session handling. The agent and session ids come
 * from companion fields, so newInstance must run before a payment is sent.
 */
package es.welrera.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.delegates.YcdcPaidDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.YcdcBillConfirmDialog
import es.welrera.mvp.views.YcdcPaymentView
import es.welrera.network.requests.YcdcPaymentRequest
import es.welrera.network.responses.YcdcPaymentResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.YcdcPaymentViewModel

class YcdcBillFragment : Fragment(),YcdcPaidDelegate,YcdcPaymentView{

    lateinit var activity: MainActivity
    lateinit var mViewModel:YcdcPaymentViewModel
    /**
     * Placeholder that is never shown. Each show call replaces it, and the isAdded check stops a
     * new dialog from opening while the current one is attached.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information","")
    var mConfirmDialog = YcdcBillConfirmDialog(this,"Information", "", false)


    companion object{
        // Kept as a string and parsed with toLong only when paying. The default "0" parses to 0,
        // and a non-numeric id throws NumberFormatException at that point.
        var agent = "0"
        var session = ""
        // Writes the ids into companion fields that every instance shares, so each call overwrites
        // the values the previous fragment used. The returned fragment carries no arguments
        // bundle.
        fun newInstance(agentId:String,sessionId:String): YcdcBillFragment {
            agent = agentId
            session = sessionId
            return YcdcBillFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity.
        this.activity = context as MainActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_ycdc_bill, container, false)

        // Scoped to the activity, so the view model outlives this view, and the fragment registers
        // itself again as the callback target each time its view is created.
        mViewModel = ViewModelProvider(activity).get(YcdcPaymentViewModel::class.java)
        mViewModel.setViewYcdcPaymenr(this)

        root.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            // Checks the raw text length, so an amount made only of spaces passes here and is
            // rejected later by the trimmed parse.
            if (root.findViewById<TextInputEditText>(R.id.edittxtInvoiceNo).text.toString().length==0||root.findViewById<TextInputEditText>(R.id.crd_amount).text.toString().length==0) {
                if (root.findViewById<TextInputEditText>(R.id.edittxtInvoiceNo).text.toString().length == 0) {
                    showErrorDialog("Invoice no is required")
                }
                if (root.findViewById<TextInputEditText>(R.id.crd_amount).text.toString().length == 0) {
                    showErrorDialog("Amount is required")
                }
            } else {
                showConfirmDialog()
            }
        }
        return root
    }

    override fun onTapPaidOk() {
        // The amount must be a whole number within Int range; anything else, such as
        // 3000000000, is reported as invalid and nothing is sent.
        val amount = requireView().findViewById<TextInputEditText>(R.id.crd_amount).text.toString().trim().toIntOrNull()
        if (amount == null) {
            showErrorDialog("Amount is invalid")
            return
        }
        val ycdcPaymentRequest = YcdcPaymentRequest(amount, requireView().findViewById<TextInputEditText>(R.id.edittxtInvoiceNo).text.toString())
        mViewModel.paidYcdcBill(agent.toLong(),session, ycdcPaymentRequest)
        showProgress()
    }
    private fun showProgress() {
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        // Uses a null-safe call, so it does nothing once the view is destroyed, whereas
        // showProgress requires a view.
        view?.findViewById<View>(R.id.vpLoading)?.visibility = View.INVISIBLE
    }

    private fun showErrorDialog(message:String) {
        // Any exception from creating or showing the dialog is swallowed, so the message is then
        // silently not shown.
        try {
            if (!mDialog.isAdded) {
                val warning = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(warning,message)
                mDialog.show(childFragmentManager, "Dialog")
                // A non-cancelable dialog cannot be dismissed with the back button or by touching
                // outside it.
                mDialog.isCancelable=false
            }
        } catch (e: Exception) {
        }
    }

    private fun showSuccessDialog(message:String) {
        try {
            if (!mDialog.isAdded) {
                val warning = "Success"
                mDialog = AlertInformationDialog(warning,"YCDC Bill payment is successful")
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable=true
            }
        } catch (e: Exception) {
        }
    }

    private fun showConfirmDialog() {
        if (!mConfirmDialog.isAdded) {
            mConfirmDialog = YcdcBillConfirmDialog(this,"Confirmation", "Are you sure want to pay YCDC Bill ?", true)
            mConfirmDialog.show(childFragmentManager, "Dialog")
            mConfirmDialog.isCancelable=false
        }
    }

    override fun showSuccessYcdcPayment(response: YcdcPaymentResponse) {
        // A response that arrives after the view is destroyed changes nothing on screen.
        if (view == null) return
        hideProgress()
        showSuccessDialog("")
        // Clearing both fields means the next payment must be typed in from scratch.
        requireView().findViewById<TextInputEditText>(R.id.edittxtInvoiceNo).setText("")
        requireView().findViewById<TextInputEditText>(R.id.crd_amount).setText("")
    }

    override fun showFailYcdcPayment(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(activity, message)
    }

    override fun getMyContext(): Context {
        // Returns the application context, not the activity itself.
        return activity.applicationContext
    }
}
