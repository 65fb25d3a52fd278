/*
 * Takes a single top-up code, asks for confirmation, then sends it through an activity-scoped view
 * model and shows the returned status or error in a dialog. The button only checks that the code
 * is non-empty before opening the confirmation dialog, which gets this fragment as its delegate.
 * onTapPaidOk reads the code and starts the call, and the YcdcTopupView callbacks hide the loading
 * view and report the result. Those callbacks reach the layout through mView, so they rely on
 * onCreateView having run. The agent and session ids come from companion fields set by
 * newInstance.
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
import es.welrera.mvp.views.YcdcTopupView
import es.welrera.network.requests.YcdcTopupRequest
import es.welrera.network.responses.YcdcTopupResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.YcdcTopupViewModel

class YcdcTopupFragment : Fragment(), YcdcTopupView, YcdcPaidDelegate {

    lateinit var mViewModel: YcdcTopupViewModel
    lateinit var activity: MainActivity
    /**
     * Set in onCreateView. Reading it before then throws UninitializedPropertyAccessException,
     * even from the result callbacks.
     */
    lateinit var mView:View
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information","")
    var mConfirmDialog = YcdcBillConfirmDialog(this,"Information", "", false)

    companion object{
        // Held as Int and widened to Long for the view model, unlike the bill screen's string id.
        var agent = 0
        var session = ""
        // Every instance shares the companion fields, so each call overwrites the ids the previous
        // fragment used.
        fun newInstance(agentId:Int,sessionId:String): YcdcTopupFragment {
            agent = agentId
            session = sessionId
            return YcdcTopupFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as MainActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_ycdc_topup, container, false)

        // Scoped to the activity. Each new view registers this fragment again as the callback
        // target.
        mViewModel = ViewModelProvider(activity).get(YcdcTopupViewModel::class.java)
        mViewModel.setViewYcdcTopup(this)

        mView.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            // An empty check on the raw text, so a code made only of spaces passes and is sent as
            // typed.
            if(mView.findViewById<TextInputEditText>(R.id.edittext_topupCode).text!!.isEmpty()){
                showErrorDialog("Top up code is required.")
            }else {
                showConfirmDialog()
            }
        }

        return mView
    }

    private fun showProgress() {
        mView.findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        // Uses GONE, so the loading view also gives up its layout space.
        mView.findViewById<View>(R.id.vpLoading).visibility = View.GONE
    }

    override fun onTapPaidOk() {
        // The code is sent exactly as entered, with no trimming.
        val ycdcTopupRequest = YcdcTopupRequest(mView.findViewById<TextInputEditText>(R.id.edittext_topupCode).text.toString())
        mViewModel.callYcdcTopup(agent.toLong(), session, ycdcTopupRequest)
        showProgress()
    }

    override fun showSuccessYcdcTopup(response: YcdcTopupResponse) {
        hideProgress()
        // Both data and status are force-unwrapped, so a response without either throws
        // NullPointerException instead of showing a dialog.
        showSuccessDialog(response.data!!.status!!)
    }

    override fun showFailYcdcTopup(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(activity, message)
    }

    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    private fun showErrorDialog(message:String) {
        // Exceptions from showing the dialog are swallowed, so the error can go unseen.
        try {
            if (!mDialog.isAdded) {
                val warning = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(warning,message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable=false
            }
        } catch (e: Exception) {
        }
    }

    private fun showSuccessDialog(message:String) {
        try {
            if (!mDialog.isAdded) {
                val warning = "Success"
                // The status from the response becomes the dialog body. Unlike the error dialog,
                // this one stays cancelable.
                mDialog = AlertInformationDialog(warning,message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable=true
            }
        } catch (e: Exception) {
        }
    }

    private fun showConfirmDialog() {
        if (!mConfirmDialog.isAdded) {
            // Reuses the bill confirmation dialog class with top-up text. The isAdded check keeps
            // a second tap from stacking another confirmation.
            mConfirmDialog = YcdcBillConfirmDialog(this,"Confirmation", "Are you sure want to top up YCDC Bill ?", true)
            mConfirmDialog.show(childFragmentManager, "Dialog")
            mConfirmDialog.isCancelable=false
        }
    }

}
