/*
 * Lets the user scan a QR code and, if the scan checks out, opens a balance transfer for the
 * scanned party. The scan button starts the scanner activity for a result. onActivityResult sends
 * the scanned text to QrCheckViewModel along with the shared agent and session ids, and shows a
 * loading view. The view model answers through showQRSuccess or showQRFailed. The first opens
 * BalanceTransferActivity; the second shows a warning dialog.
 */
package es.welrera.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import es.welrera.R
import es.welrera.activities.BalanceTransferActivity
import es.welrera.activities.MainActivity
import es.welrera.activities.ZxingScannerActivity
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.QrCheckView
import es.welrera.network.requests.QrCheckRequest
import es.welrera.network.responses.QrCheckResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.QrCheckViewModel

class ScanFragment : Fragment(), QrCheckView {
    companion object {
        /**
         * The ids go into companion fields rather than fragment arguments, so every ScanFragment
         * instance shares the values from the latest call.
         */
        fun newInstance(agentId: Int, sessionId: String): Fragment {
            mAgentId = agentId
            mSessionId = sessionId
            return ScanFragment()
        }
        var mAgentId = 0
        var mSessionId = ""
    }

    private lateinit var mView: View
    lateinit var activity: MainActivity
    var mPhoneNo = ""
    /**
     * Starts as a placeholder so the isAdded check in showErrorDialog works before any error has
     * been shown.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails unless the host is MainActivity; that activity later builds the transfer
        // intent and supplies getMyContext.
        activity = context as MainActivity
    }

    private var qrCheckViewModel: QrCheckViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved ids are restored only while the companion session id is still empty, so values
        // already set by newInstance are kept.
        if (savedInstanceState != null && mSessionId.isEmpty()) {
            mAgentId = savedInstanceState.getInt("agentId", mAgentId)
            mSessionId = savedInstanceState.getString("sessionId", mSessionId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("agentId", mAgentId)
        outState.putString("sessionId", mSessionId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mView = inflater.inflate(R.layout.fragment_scan, container, false)
        // The view model is scoped to this fragment, and setViewQRCheck registers this fragment as
        // the target of the QrCheckView callbacks.
        qrCheckViewModel = ViewModelProvider(this).get(QrCheckViewModel::class.java)
        qrCheckViewModel!!.setViewQRCheck(this)
        onClicks()

        return mView
    }

    private fun onClicks() {
        mView.findViewById<MaterialButton>(R.id.bt_scan).setOnClickListener {
            // The scanned text comes back in onActivityResult under the same request code.
            startActivityForResult(
                Intent(requireContext(), ZxingScannerActivity::class.java), Constants.ScannerRequestCode
            )
        }
    }

    override fun showQRSuccess(response: QrCheckResponse) {
        // Hides the loading view that onActivityResult showed.
        mView.findViewById<View>(R.id.vpLoading).visibility = View.GONE

        // If data, phoneNo or agentName is null, the !! calls throw.
        mPhoneNo = response.data!!.phoneNo!!
        startActivity(
            BalanceTransferActivity.newIntent(
                activity, mAgentId, mSessionId, mPhoneNo, response.data!!.agentName!!
            )
        )
    }

    override fun showQRFailed(message: String) {
        mView.findViewById<View>(R.id.vpLoading).visibility = View.GONE
        showErrorDialog (message)
    }

    override fun getMyContext(): Context = activity.applicationContext

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and other request codes are ignored.
        if (requestCode == Constants.ScannerRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                val qrRequest = QrCheckRequest(data!!.getStringExtra("scan_result"), 0)
                qrCheckViewModel!!.checkingQRRresulst(mAgentId.toLong(), mSessionId, qrRequest)
                // Shown after the request is sent; either view callback hides it again.
                mView.findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
            } catch (e: Exception) {
            }
        }
    }

    private fun showErrorDialog(a_strMessage: String) {
        try {
            // While a dialog is still added, new messages are dropped, so only one warning shows
            // at a time.
            if (!mDialog.isAdded) {
                mDialog =
                    AlertInformationDialog(resources.getString(R.string.str_warning), a_strMessage)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (strEx: Exception) {
        }
    }
}
