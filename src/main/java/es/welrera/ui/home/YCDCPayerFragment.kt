/*
 * Collects a tax payer ID from the user, sends it through a view model shared with the host
 * activity, and reacts to that view model's callbacks as its YCDCPayerView. newInstance stores the
 * agent and session in companion fields, which the OK button's handler reads later. A click sends
 * the request and then shows the loading overlay. Each callback hides the overlay, then opens the
 * bill list with the returned active bills, shows a warning dialog, or passes control to the
 * invalid-session handler.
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
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.YCDCPayerView
import es.welrera.network.requests.YCDCPayerRequest
import es.welrera.network.responses.YCDCPayerResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.YCDCPayerViewModel

class YCDCPayerFragment : Fragment(), YCDCPayerView {

    /**
     * Set in onAttach by casting the context, so the host must be a MainActivity or the cast
     * throws ClassCastException.
     */
    lateinit var activity: MainActivity
    var mView: View? = null
    private lateinit var mViewModel:YCDCPayerViewModel
    /**
     * Starts as an unshown dialog so showErrorDialog can check isAdded before the first error.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    companion object {
        // Companion fields are shared by every instance, and the most recent newInstance call sets
        // them.
        var agent: String = "0"
        var session: String = ""
        fun newInstance(agentId:String,sessionId:String): YCDCPayerFragment {
            agent = agentId
            session = sessionId
            return YCDCPayerFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView =  inflater.inflate(R.layout.fragment_y_c_d_c_payer, container, false)

        // Scoped to the activity, so this returns the activity's existing instance if one was
        // already created.
        mViewModel = ViewModelProvider(activity).get(YCDCPayerViewModel::class.java)

        // Registers this fragment as the target of the results, which must happen before any
        // request.
        mViewModel.setViewYCDCPayer(this)

        mView?.findViewById<MaterialButton>(R.id.btn_ok)?.setOnClickListener {
            mViewModel.paidYCDCPayer(agent.toLong(), session, YCDCPayerRequest().apply {
                this.taxPayerID = mView?.findViewById<TextInputEditText>(R.id.edInvoiceNo)?.text.toString()
            })
            // The overlay is shown after the request is started, and every callback below hides
            // it.
            showProgress()
        }

        return mView
    }

    private fun showProgress() {
        // view!! is only non-null between onCreateView and onDestroyView.
        view!!.findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        view!!.findViewById<View>(R.id.vpLoading).visibility = View.INVISIBLE
    }

    override fun showSuccessYCDCPayer(response:YCDCPayerResponse) {
        hideProgress()

        // With no data or no active bill list, only the overlay is hidden and nothing else
        // changes.
        if (response.data!=null && response.data?.activeBillList!=null){
            // Clears the input so the field is empty when the user comes back from the list.
            mView?.findViewById<TextInputEditText>(R.id.edInvoiceNo)?.setText("")
            mView?.findViewById<TextInputEditText>(R.id.edInvoiceNo)?.clearFocus()
            startActivity(YCDCPayerListActivity.newInstance(activity.applicationContext,agent,session,response.data?.activeBillList!!))
        }

    }

    override fun showFailYCDCPayer(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    private fun showErrorDialog(message: String) {
        try {
            // If a warning is already on screen, further failures show no second dialog.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(
                        getString(R.string.str_warning),
                        message
                )
                mDialog.show(this.childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(activity,message)
    }
    override fun getMyContext(): Context {
        return activity.applicationContext
    }
}
