/*
 * Screen that asks the server whether a newer app version exists. A button tap shows a loading
 * view and sends the fixed version name and device type through the view model. The view model
 * gets this fragment as its view and reports back through the callbacks here. Each callback hides
 * the loading view first. It then shows the update dialog, a no-update message, an error message
 * or the invalid-session handling.
 */
package es.welrera.ui.drawerItem

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.base.BaseFragment
import es.welrera.data.vos.CheckVersionUpdateVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.delegates.VersionUpdateDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.VersionUpdateDialog
import es.welrera.mvp.views.CheckVersionUpdateView
import es.welrera.network.requests.CheckVersionUpdateRequest
import es.welrera.network.responses.CheckVersionUpdateResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.CheckVersionUpdateViewModel

class CheckVersionUpdateFragment : BaseFragment(),
    VersionUpdateDelegate, CheckVersionUpdateView {

    private lateinit var mUpdateDialog : VersionUpdateDialog
    /**
     * Set in onAttach, so it is available to every later callback.
     */
    lateinit var activity: MainActivity
    lateinit var mView: View
    lateinit var mViewModel: CheckVersionUpdateViewModel
    /**
     * Fixed version sent to the server and shown on screen; the server compares it to decide
     * whether an update exists.
     */
    val versionName = "2.8"
    /**
     * Read once when the fragment object is built; the button handler assumes it is not null.
     */
    val userAgent: UserAgentDataVO? = PreferenceUtils.getAgentUser()
    /**
     * Placeholder dialogs exist so isAdded can be checked before the first real dialog is created.
     */
    var mNoUpdateDialog = AlertInformationDialog("Version Checking", "")
    var mDialog = AlertInformationDialog("Information", "")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; the cast throws otherwise.
        this.activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_check_version_update, container, false)

        // Registering this fragment as the view must happen before any request is sent, or results
        // would have no receiver.
        mViewModel = ViewModelProvider(this).get(CheckVersionUpdateViewModel::class.java)
        mViewModel.setViewCheckVersionUpdate(this)

        mView.findViewById<AppCompatTextView>(R.id.tvVersionName).setText("Version : " + versionName)
        // Progress is shown before the call, and every result callback hides it again.
        mView.findViewById<MaterialButton>(R.id.btCheckUpdate).setOnClickListener {
            showProgress()
            var request = CheckVersionUpdateRequest(versionName, Constants.DEVICE_TYPE_CONSTATNT)
            mViewModel.checkVersionUpdate(userAgent!!.agentId.toLong(), userAgent!!.sessionId, request)
        }

        return mView
    }

    private fun showProgress() {
        mView.findViewById<View>(R.id.vp_Loading).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        mView.findViewById<View>(R.id.vp_Loading).visibility = View.GONE
    }

    override fun onTapUpdate() {

    }

    override fun showCheckVersionUpdateSuccess(response: CheckVersionUpdateResponse) {
        hideProgress()
        // Both flags come from the response data; a null data or flag throws here.
        if (response.data!!.newVersionAvailable!!) {
            showUpdateDialog(response.data!!)
        } else {
            showNoUpdateDialog(response.data!!.versionCheckMessage!!)
        }
    }

    override fun showCheckVersionUpdateFailed(message: String, code: Int) {
        hideProgress()
        showErrorDialog(message)
    }

    /**
     * The activity is passed to the shared session handler along with the server message.
     */
    override fun mInvalidSession(message: String, code: Int) {
        hideProgress()
        Constants.switchInvalidSession(
            activity as Activity,
            message
        )
    }

    /**
     * Returns the application context, which outlives this fragment.
     */
    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    /**
     * Any exception while showing the dialog is ignored. The dialog cannot be cancelled, so the
     * user must act on it.
     */
    private fun showUpdateDialog(versionUpdateData: CheckVersionUpdateVO) {
        mUpdateDialog = VersionUpdateDialog(this, versionUpdateData)
            try{
                if (!mUpdateDialog!!.isAdded) {
                    mUpdateDialog = VersionUpdateDialog(this, versionUpdateData)
                    mUpdateDialog!!.show(childFragmentManager, "Dialog")
                    mUpdateDialog!!.setCancelable(false)
                }
            }catch (ex : Exception){}

    }

    private fun showErrorDialog(message: String) {
            try{
                // The isAdded check keeps a second copy of this dialog from being stacked while
                // one is showing.
                if (!mDialog!!.isAdded) {
                    mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                    mDialog!!.show(childFragmentManager, "Dialog")
                    mDialog!!.setCancelable(false)
                }
            }catch (ex : Exception){}
    }

    private fun showNoUpdateDialog(message: String) {
        try{
                if (!mNoUpdateDialog!!.isAdded) {
                    mNoUpdateDialog = AlertInformationDialog(getString(R.string.str_version_check), message)
                    mNoUpdateDialog.show(childFragmentManager, "Dialog")
                    mNoUpdateDialog.setCancelable(false)
                }
            }catch (ex : Exception){}
    }


}
