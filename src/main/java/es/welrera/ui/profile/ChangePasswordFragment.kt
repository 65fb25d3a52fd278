/*
 * Collects the current, new and confirmation passwords, checks that none is empty, and passes a
 * ChangePasswordRequest to a ViewModel shared with the hosting MainActivity. The agent id and
 * session are held in companion fields set by newInstance, and they are copied to and from the
 * saved-state Bundle so a recreated fragment gets them back. In onCreateView the fragment
 * registers itself with the ViewModel as its ChangePasswordView. The ViewModel then reports back
 * through the show* callbacks, and each of those hides the progress overlay. Each clear icon
 * tracks the text of its own field through a TextWatcher.
 */
package es.welrera.ui.profile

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
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.ChangePasswordView
import es.welrera.network.requests.ChangePasswordRequest
import es.welrera.viewmodel.ChangePasswordViewModel
import kotlin.jvm.JvmStatic

class ChangePasswordFragment : Fragment(), ChangePasswordView {

    lateinit var changePasswordViewModel: ChangePasswordViewModel
    lateinit var activity: MainActivity
    /**
     * This initial dialog is never added, so the first showErrorDialog call passes its isAdded
     * check. Each error then replaces it with a new dialog.
     */
    var mDialog = AlertInformationDialog("Warning", "")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast means the fragment can only be attached to a MainActivity. Any other host
        // throws ClassCastException here.
        activity = context as MainActivity
    }

    lateinit var etCurrentPassword: EditText
    lateinit var etNewPassword: EditText
    lateinit var etConfirmPassword: EditText
    lateinit var ivClearCurrentPwd: ImageView
    lateinit var ivClearNewPassword: ImageView
    lateinit var ivClearConfirmPassword: ImageView
    lateinit var vpProgress: ConstraintLayout
    lateinit var btConfirm: Button
    lateinit var btCancel: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved values are used only when agentId is empty, so values that newInstance already put
        // in the companion take precedence. When the companion fields have been reset, they are
        // filled again from the Bundle.
        if (savedInstanceState != null && agentId.isEmpty()) {
            agentId = savedInstanceState.getString("agentId", agentId)
            session = savedInstanceState.getString("session", session)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both values are saved so that onCreate can restore them after recreation.
        outState.putString("agentId", agentId)
        outState.putString("session", session)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.change_password, container, false)
        // The ViewModel is scoped to the activity, so it outlives this fragment. That is why
        // setViewChangePassword runs on every view creation: it points callbacks at the current
        // instance.
        changePasswordViewModel = ViewModelProvider(activity)[ChangePasswordViewModel::class.java]
        changePasswordViewModel.setViewChangePassword(this)
        etNewPassword = view.findViewById(R.id.et_new_password)
        etCurrentPassword = view.findViewById(R.id.et_current_password)
        etConfirmPassword = view.findViewById(R.id.et_confirm_password)
        ivClearCurrentPwd = view.findViewById(R.id.iv_clear_current_pwd)
        ivClearNewPassword = view.findViewById(R.id.iv_clear_new_pwd)
        ivClearConfirmPassword = view.findViewById(R.id.iv_clear_confirm_pwd)
        vpProgress = view.findViewById(R.id.vpLoading)
        btConfirm = view.findViewById(R.id.bt_confirm)
        btCancel = view.findViewById(R.id.bt_cancel)

        etCurrentPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // isNullOrBlank also hides the icon for whitespace-only text, so a field holding "
                // " shows no clear icon even though it is not empty.
                if (!etCurrentPassword.text.isNullOrBlank()) {
                    ivClearCurrentPwd.visibility = View.VISIBLE

                } else {
                    ivClearCurrentPwd.visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        etNewPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!etNewPassword.text.isNullOrBlank()) {
                    ivClearNewPassword.visibility = View.VISIBLE

                } else {
                    ivClearNewPassword.visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })


        etConfirmPassword.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!etConfirmPassword.text.isNullOrBlank()) {
                    ivClearConfirmPassword.visibility = View.VISIBLE

                } else {
                    ivClearConfirmPassword.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}

        })
        // Click listeners are wired only after every view field has been assigned, because the
        // listeners read those lateinit fields.
        onViewsClick()
        return view
    }

    private fun tryChangePassword(){
        // This check uses isNotEmpty rather than a blank check, so "   " passes here. agentId must
        // hold a decimal number, since toLong() throws NumberFormatException otherwise.
        if (etNewPassword.text.isNotEmpty() &&
            etCurrentPassword.text.isNotEmpty() &&
            etConfirmPassword.text.isNotEmpty()){
            val request =  ChangePasswordRequest(
                agentId.toLong(),
                etCurrentPassword.text.toString(),
                etNewPassword.text.toString(),
                etConfirmPassword.text.toString())

            changePasswordViewModel.saveChangePassword(agentId.toLong(),session,request)
            // The overlay stays visible until one of the three show* callbacks hides it.
            vpProgress.visibility = View.VISIBLE
        }
        else{
            // Each empty field is flagged on its own, so a single tap marks every missing field
            // rather than only the first.
            if (etNewPassword.text.isEmpty())
                etNewPassword.error = "Required"
            if (etConfirmPassword.text.isEmpty())
                etConfirmPassword.error = "Required"
            if (etCurrentPassword.text.isEmpty())
                etCurrentPassword.error = "Required"

        }

    }

    private  fun onViewsClick(){
        btConfirm.setOnClickListener {
            tryChangePassword()
        }
        btCancel.setOnClickListener {
            // Cancel uses the activity's back handling, the same path that is taken after a
            // successful change.
            activity.onBackPressed()
        }
        ivClearNewPassword.setOnClickListener {
            // setText("") also triggers the field's TextWatcher, which hides the icon as well;
            // setting GONE here gives the same result.
            etNewPassword.setText("")
            ivClearNewPassword.visibility = View.GONE
        }
        ivClearCurrentPwd.setOnClickListener {
            etCurrentPassword.setText("")
            ivClearCurrentPwd.visibility = View.GONE
        }
        ivClearConfirmPassword.setOnClickListener {
            etConfirmPassword.setText("")
            ivClearConfirmPassword.visibility = View.GONE
        }
    }

    override fun getMyContext(): Context {
        TODO("not implemented")
    }

    override fun showChangePasswordSuccess(message: String, code: Int) {
        vpProgress.visibility = View.GONE
        Toast.makeText(activity, message,
            Toast.LENGTH_SHORT).show()
        // After the toast, the screen is left through the activity's back handling.
        activity.onBackPressed()
    }

    override fun showFailed(message: String, code: Int) {
        vpProgress.visibility = View.GONE
        showErrorDialog(message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        // An invalid session only clears the progress overlay; no message or dialog is shown.
        vpProgress.visibility = View.GONE
    }

    companion object{
        @JvmStatic
        var agentId = ""
        var session = ""
        /**
         * The values go into companion fields shared by every instance, so a later newInstance
         * call overwrites what an earlier fragment reads. The !! operator throws
         * NullPointerException if either argument is null.
         */
        fun newInstance(mAgentId: String?,
                        sessionId: String?
        ): ChangePasswordFragment {
            agentId = mAgentId!!
            session = sessionId!!
            return ChangePasswordFragment().apply {
            }
        }
    }
    private fun showErrorDialog(message: String) {
        try {
            // The isAdded check stops a second error dialog from opening while one is already
            // showing.
            if (!mDialog.isAdded) {
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title, message)
                mDialog.show(childFragmentManager, "Dialog")
                // With isCancelable false, the back key and taps outside the dialog do not dismiss
                // it.
                mDialog.isCancelable = false
            }
        } catch (ignored: Exception) {
        }
    }
}
