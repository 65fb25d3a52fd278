/*
 * Provides a screen where the agent changes their PIN by entering the current PIN, a new PIN and a
 * confirmation PIN. When none of the fields is empty, the values go to an activity-scoped
 * ChangePinViewModel together with the agent id and session held in companion fields. The fragment
 * registers itself as the ChangePinView, so the view model answers through showChangePinSuccess,
 * showFailed or showInvalidSession, and each of these hides the loading overlay. onAttach has to
 * run before onCreateView because the view model and the dialogs use the MainActivity cast there.
 */
package es.welrera.ui.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.SuccessfullyDialog
import es.welrera.mvp.views.ChangePinView
import es.welrera.network.requests.ChangePinRequest
import es.welrera.viewmodel.ChangePinViewModel

class ChangePinFragment : Fragment(), ChangePinView {
    private lateinit var btConfirm: Button
    private lateinit var btCancel: Button
    private lateinit var etNewPin: EditText
    private lateinit var etCurrentPin: EditText
    private lateinit var etConfirmPin: EditText
    private lateinit var ivClearCurrentPin: ImageView
    private lateinit var ivClearNewPin: ImageView
    private lateinit var ivClearConfirmPin: ImageView
    private lateinit var vpProgress: ConstraintLayout
    lateinit var activity: MainActivity
    lateinit var changePinViewModel: ChangePinViewModel
    /**
     * Starts as a placeholder so that showErrorDialog can check isAdded before any real dialog
     * exists. It is replaced each time a dialog is shown.
     */
    var mDialog = AlertInformationDialog("Warning", "")
    /**
     * Assigned in onCreateView. showChangePinSuccess dereferences it with !!, so it relies on that
     * assignment having happened.
     */
    var mSuccessDialog: SuccessfullyDialog? = null

    /**
     * These values live on the companion, so every instance shares them. Each call to newInstance
     * overwrites them for all instances.
     */
    companion object {
        @JvmStatic
        var agentId = ""
        var session = ""

        fun newInstance(mAgentId: String?, sessionId: String?): ChangePinFragment {
            // Throws NullPointerException when either argument is null.
            agentId=mAgentId!!
            session=sessionId!!
            return ChangePinFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the values only when agentId is empty, for example after the process is
        // recreated. If agentId is already set, the saved values are ignored.
        if (savedInstanceState != null && agentId.isEmpty()) {
            agentId = savedInstanceState.getString("agentId", agentId)
            session = savedInstanceState.getString("session", session)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentId", agentId)
        outState.putString("session", session)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root= inflater.inflate(R.layout.fragment_change_pin, container, false)
        mSuccessDialog = SuccessfullyDialog(
            activity as Activity,
            "Successfully",
            ""
        )
        // The view model is scoped to the activity, so a recreated fragment gets the same
        // instance. setViewChangePin points its callbacks at the current fragment.
        changePinViewModel = ViewModelProvider(activity).get(ChangePinViewModel::class.java)
        changePinViewModel.setViewChangePin(this)
        etNewPin=root.findViewById(R.id.et_new_pin)
        etCurrentPin=root.findViewById(R.id.et_current_pin)
        etConfirmPin=root.findViewById(R.id.et_confirm_pin)
        ivClearCurrentPin=root.findViewById(R.id.iv_clear_current_pin)
        ivClearNewPin=root.findViewById(R.id.iv_clear_new_pin)
        ivClearConfirmPin=root.findViewById(R.id.iv_clear_confirm_pin)
        vpProgress=root.findViewById(R.id.vpLoading)
        btConfirm=root.findViewById(R.id.bt_confirm)
        btCancel=root.findViewById(R.id.bt_cancel)
        // The three watchers show each clear icon only while its field holds non-blank text, so
        // whitespace-only input hides the icon.
        etCurrentPin.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (etCurrentPin.text.isNullOrBlank()) {
                    ivClearCurrentPin.visibility = View.GONE
                } else {
                    ivClearCurrentPin.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        etNewPin.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (etNewPin.text.isNullOrBlank()) {
                    ivClearNewPin.visibility = View.GONE
                } else {
                    ivClearNewPin.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        etConfirmPin.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (etConfirmPin.text.isNullOrBlank()) {
                    ivClearConfirmPin.visibility = View.GONE
                } else {
                    ivClearConfirmPin.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        onViewsClick()
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity.
        activity = context as MainActivity
    }
    private fun tryChangePin() {
        // Each empty field gets its own "Required" error and no request is sent. The check uses
        // isEmpty, so a PIN of "  " passes here.
        if (etNewPin.text.toString().isEmpty() || etCurrentPin.text.toString().isEmpty()|| etConfirmPin.text.toString().isEmpty()) {
            if (etCurrentPin.text.toString().isEmpty()) {
                etCurrentPin.error = "Required"
            }
            if (etNewPin.text.toString().isEmpty()) {
                etNewPin.error = "Required"
            }
            if (etConfirmPin.text.toString().isEmpty()) {
                etConfirmPin.error = "Required"
            }
        }else{
            // The new and confirmation PINs are not compared here; both go into the request as
            // typed.
            val currentPin=etCurrentPin.text.toString()
            val newPin=etNewPin.text.toString()
            val confirmPin=etConfirmPin.text.toString()
            val changePinRequest=ChangePinRequest(currentPin,newPin,confirmPin)
            // toLong throws NumberFormatException if agentId is empty or not numeric, for example
            // "" or "abc".
            changePinViewModel.saveChangePin(agentId.toLong(), session,changePinRequest)
            // The overlay stays visible until one of the three view callbacks hides it.
            vpProgress.visibility = View.VISIBLE
        }
    }
    private fun onViewsClick() {
        btConfirm.setOnClickListener {
            tryChangePin()
        }
        btCancel.setOnClickListener {
            activity.onBackPressed()
        }
        ivClearNewPin.setOnClickListener {
            // setText("") already fires onTextChanged, which hides the icon, so the explicit GONE
            // repeats that step.
            etNewPin.setText("")
            ivClearNewPin.visibility = View.GONE
        }
        ivClearCurrentPin.setOnClickListener {
            etCurrentPin.setText("")
            ivClearCurrentPin.visibility = View.GONE
        }
        ivClearConfirmPin.setOnClickListener {
            etConfirmPin.setText("")
            ivClearConfirmPin.visibility = View.GONE
        }

    }
    override fun showChangePinSuccess(message: String, code: Int) {
        try{

            vpProgress.visibility = View.GONE
            // The isAdded guard stops a second success dialog from opening while one is showing.
            // Building a new dialog each time carries the latest message, and isCancelable false
            // means the user cannot dismiss it with back or an outside tap.
            if (!mSuccessDialog!!.isAdded) {
                mSuccessDialog = SuccessfullyDialog(activity as Activity,getString(R.string.str_success), message)
                mSuccessDialog!!.show(childFragmentManager, "Dialog")
                mSuccessDialog!!.isCancelable=false

            }
        }catch (ex:Exception){}
    }

    override fun showFailed(message: String, code: Int) {
        vpProgress.visibility=View.GONE
        showErrorDialog(message)
    }

    /**
     * Only the overlay is hidden; no message reaches the user.
     */
    override fun showInvalidSession(message: String, code: Int) {
        vpProgress.visibility = View.GONE
    }

    override fun getMyContext(): Context {
        // requireContext throws IllegalStateException when the fragment is not attached.
        return requireContext()
    }
    private fun showErrorDialog(message: String){
        try{

            // This uses the same guard-and-replace pattern as the success dialog. Any exception
            // raised while showing, such as getString on a detached fragment, is swallowed, and
            // then no dialog appears.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        }catch (ex:Exception){}
    }
}
