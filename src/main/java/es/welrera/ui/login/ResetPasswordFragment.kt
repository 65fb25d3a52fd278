/*
 * Lets the user enter and confirm a new password and sends both, with an agent id and token, to
 * the view model's resetPassword. The view model answers through the ForgetPasswordView callbacks
 * this fragment implements. The id and token live in companion fields set by newInstance and are
 * carried through saved instance state. A loading overlay appears on save and is hidden by either
 * result callback. Success shows a toast and switches the host to its login view, while failure
 * shows a warning dialog that cannot be cancelled.
 */
package es.welrera.ui.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import es.welrera.R
import es.welrera.activities.LogInSignUpActivity
import es.welrera.data.vos.OTPStatusVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.ForgetPasswordView
import es.welrera.network.requests.ResetPasswordRequest
import es.welrera.network.responses.ResetPasswordResponse
import es.welrera.viewmodel.ForgetPasswordViewModel

class ResetPasswordFragment : Fragment(), ForgetPasswordView {

    /**
     * Set in onAttach by casting the context, so attaching to any other host throws
     * ClassCastException; used for the toast, loginView and getMyContext.
     */
    lateinit var activity: LogInSignUpActivity

    companion object {
        var mAgentId = ""
        var mToken = ""

        /**
         * The id and token are kept in companion fields shared by every instance rather than in
         * arguments, so the latest newInstance call wins. They are saved with the instance state
         * and read back in onCreate when the fragment is restored.
         */
        fun newInstance(agentId: String, token: String): ResetPasswordFragment {
            mAgentId = agentId
            mToken = token
            return ResetPasswordFragment()
        }
    }

    lateinit var etNewPassword: EditText
    lateinit var etConfirmPassword: EditText
    lateinit var ivNewPwdClear: ImageView
    lateinit var ivConfirmPwdClear: ImageView
    lateinit var forgetPasswordViewModel : ForgetPasswordViewModel
    /**
     * Starts as a placeholder that has not been added, so showErrorDialog can check isAdded before
     * the first error has been shown.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only when the companion id is empty, as after the process is recreated; if
        // newInstance already ran in this process, its values win over the saved ones.
        if (savedInstanceState != null && mAgentId.isEmpty()) {
            mAgentId = savedInstanceState.getString("agentId", mAgentId)
            mToken = savedInstanceState.getString("token", mToken)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentId", mAgentId)
        outState.putString("token", mToken)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as LogInSignUpActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)

        // Scoped to this fragment; setViewForgetPassword registers this fragment as the callback
        // target and must run before resetPassword is called. It runs again on each view creation.
        forgetPasswordViewModel = ViewModelProvider(this)[ForgetPasswordViewModel::class.java]
        forgetPasswordViewModel.setViewForgetPassword(this)

        etNewPassword = view.findViewById(R.id.pw_edit)
        etConfirmPassword = view.findViewById(R.id.confirm_pw)
        ivNewPwdClear = view.findViewById(R.id.pw_cleariv)
        ivConfirmPwdClear = view.findViewById(R.id.confirm_cleariv)

        etNewPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Checks the field's current text; blank includes whitespace only, so "   " keeps
                // the clear icon hidden.
                if (etNewPassword.text.isNullOrBlank()) {
                    ivNewPwdClear.visibility = View.GONE
                } else {
                    ivNewPwdClear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) { }
        })

        etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (etConfirmPassword.text.isNullOrBlank()) {
                    ivConfirmPwdClear.visibility = View.GONE
                } else {
                    ivConfirmPwdClear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) { }
        })

        // setText("") also fires the watcher, which hides the icon too; the explicit GONE keeps it
        // hidden either way.
        ivConfirmPwdClear.setOnClickListener {
            etConfirmPassword.setText("")
            ivConfirmPwdClear.visibility = View.GONE
        }

        ivNewPwdClear.setOnClickListener {
            etNewPassword.setText("")
            ivNewPwdClear.visibility = View.GONE
        }

        val btnSave = view.findViewById<MaterialButton>(R.id.btn_save)
        // Both fields are sent as typed, with no matching check here. The id must be numeric: "42"
        // becomes 42L, and a non-numeric value throws NumberFormatException.
        btnSave.setOnClickListener {
            val request = ResetPasswordRequest(
                mAgentId.toLong(),
                mToken,
                etNewPassword.text.toString(),
                etConfirmPassword.text.toString()
            )
            forgetPasswordViewModel.resetPassword(request)
            // The overlay stays visible until showFailed or showResetPasswordSuccess hides it.
            this@ResetPasswordFragment.view!!.findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
        }

        return view
    }

    override fun showFailed(message: String, code: Int) {
        view!!.findViewById<View>(R.id.vpLoading).visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * The toast text comes from the response message, then loginView moves the host activity to
     * its login screen.
     */
    override fun showResetPasswordSuccess(response: ResetPasswordResponse) {
        Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
        view!!.findViewById<View>(R.id.vpLoading).visibility = View.GONE
        activity.loginView()
    }

    /**
     * Gives the view model the application context of the host activity.
     */
    override fun getMyContext(): Context {
        return this.activity.applicationContext
    }

    // Runs the action when a touch is released over the end side of the field.
    fun EditText.onDrawableEndClick(action: () -> Unit) {
        setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val editText = v as EditText
                // Holds the x of the field's end edge: 0 in RTL layouts, the full width otherwise.
                // With a width of 600 and compoundPaddingEnd of 80, an LTR release hits when x >=
                // 520 and an RTL release when x <= 80.
                val drawableRight = if (editText.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    0
                else
                    editText.width

                if (if (editText.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        event.x <= drawableRight + editText.compoundPaddingEnd
                    else event.x >= drawableRight - editText.compoundPaddingEnd) {
                    action()
                    // Returning true consumes the release so the field does not handle it further;
                    // false leaves normal touch handling in place.
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    private fun showErrorDialog(message: String) {
        try {
            // Only one dialog is shown at a time, so errors arriving while one is added are
            // dropped. Any exception thrown while showing it is caught and ignored.
            if (!mDialog.isAdded) {
                mDialog =
                    AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {

        }
    }

    /**
     * This screen takes no action on the phone verification callback.
     */
    override fun showPhoneNoVerifySuccess(response: OTPStatusVO) {

    }
}
