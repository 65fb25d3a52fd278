/*
 * Collects a phone number for password recovery, asks the view model to verify it, and on success
 * opens the host activity's OTP screen with the returned token. onCreateView gets the
 * fragment-scoped view model and registers this fragment as its view. The send button shows a
 * loading overlay before the request, and the ForgetPasswordView callbacks hide it again. The
 * contact icon reads the device's phone contacts into phoneContactList and shows them in a dialog,
 * and a tapped contact fills the phone field. onAttach must run before any click, because every
 * navigation call goes through the cast activity.
 */
package es.welrera.ui.login

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.activities.BaseActivity
import es.welrera.activities.LogInSignUpActivity
import es.welrera.data.vos.OTPStatusVO
import es.welrera.data.vos.PhoneContactVO
import es.welrera.delegates.PhoneContactDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.mvp.views.ForgetPasswordView
import es.welrera.network.requests.PhoneNoReqest
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.requests.UserLoginRequest
import es.welrera.network.responses.ResetPasswordResponse
import es.welrera.util.Constants
import es.welrera.viewmodel.ForgetPasswordViewModel

class ForgetPasswordFragment : Fragment(), ForgetPasswordView, PhoneContactDelegate {

    /**
     * Assigned in onAttach by a direct cast, so hosting this fragment in any activity other than
     * LogInSignUpActivity throws ClassCastException.
     */
    lateinit var activity: LogInSignUpActivity
    lateinit var etPhoneNo : EditText
    lateinit var ivPhoneClear : ImageView
    lateinit var forgetPasswordViewModel : ForgetPasswordViewModel
    /**
     * Rebuilt on each contact-icon tap once READ_CONTACTS is granted, and stays empty until then.
     */
    private var phoneContactList : MutableList<PhoneContactVO> = arrayListOf()
    /**
     * Placeholder instance so the isAdded check in showErrorDialog has something to test before
     * the first error.
     */
    var mDialog : AlertInformationDialog = AlertInformationDialog("Information","")

    companion object {
        var phone = ""
        fun newInstance(): ForgetPasswordFragment {
            return ForgetPasswordFragment()
        }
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
        // The view is re-registered every time the view is created, so callbacks reach the current
        // fragment instance.
        forgetPasswordViewModel = ViewModelProvider(this).get(ForgetPasswordViewModel::class.java)
        forgetPasswordViewModel.setViewForgetPassword(this)
        val view =  inflater.inflate(R.layout.fragment_forget_password, container, false)
        etPhoneNo = view.findViewById(R.id.et_phone)
        ivPhoneClear = view.findViewById(R.id.img_phone_no_clear)

        view.findViewById<RelativeLayout>(R.id.lblSignIn).setOnClickListener {
            activity.loginView()
        }

        etPhoneNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear icon shows only for non-blank text, so typing only spaces keeps it
                // hidden.
                if (etPhoneNo.text.isNullOrBlank()) {
                    ivPhoneClear.visibility = View.GONE
                } else {
                    ivPhoneClear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // The end-drawable touch and the clear icon do the same thing: empty the field and hide
        // the icon.
        etPhoneNo.onDrawableEndClick {
            etPhoneNo.setText("")
            ivPhoneClear.visibility = View.GONE
        }
        ivPhoneClear.setOnClickListener {
            etPhoneNo.setText("")
            ivPhoneClear.visibility = View.GONE
        }
        view.findViewById<MaterialButton>(R.id.bt_send).setOnClickListener {
            // This overlay stays visible until showPhoneNoVerifySuccess or showFailed hides it.
            view.findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
            // The raw field text is sent as typed, with no trimming or format check.
            val reqest = PhoneNoReqest(etPhoneNo.text.toString())
            forgetPasswordViewModel.verifyPhoneNo(reqest)
        }
        view.findViewById<ImageView>(R.id.iv_contact_list).setOnClickListener {
            // The query runs before the dialog opens, so a tap that only triggers the permission
            // request shows the previous list, which is empty on first use.
            getContactList()
            PhoneContactListDialog(phoneContactList,this).show(childFragmentManager,"Dialog")
        }
        return view
    }


    override fun showResetPasswordSuccess(response: ResetPasswordResponse) {
    }

    override fun showPhoneNoVerifySuccess(response: OTPStatusVO) {
        // Assumes the fragment's view still exists when the callback arrives.
        view!!.findViewById<View>(R.id.vpLoading).visibility = View.GONE
        // Register and login requests are passed blank; the OTP screen gets the typed number, the
        // token and the expiry minutes from otp_auth_data.
        val request = RegisterRequest("", "", "", "", "", "", "", "", "", "", -1, Constants.DEVICE_TYPE_CONSTATNT, -1, -1, -1, "")
        val request1 = UserLoginRequest("", "", "", 0)
        activity.otpView(
            etPhoneNo.text.toString(),
            response.otp_auth_data.token,
            request,
            false,
            false,
            request1,
            response.otp_auth_data.expire_mins
        )
    }

    override fun showFailed(message: String, code: Int) {
        view!!.findViewById<View>(R.id.vpLoading).visibility = View.GONE
        showErrorDialog(message)
    }

    // Runs the action when a touch is released over the end compound drawable
    fun EditText.onDrawableEndClick(action: () -> Unit) {
        // In LTR the end drawable is on the right, so with width 600 and compoundPaddingEnd 80 a
        // release at x >= 520 fires. In RTL it is on the left, so x <= 80 fires. Returning true
        // consumes the touch, and false lets normal handling continue.
        setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val editText = view as EditText
                val drawableEnd = if (editText.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    0 else editText.width

                if (if (editText.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        event.x <= (drawableEnd + editText.compoundPaddingEnd)
                    else event.x >= (drawableEnd - editText.compoundPaddingEnd)) {
                    action()
                    true
                } else false
            } else false
        }
    }

    override fun getMyContext(): Context {
        // Returns the application context, not the activity, so callers can't use it for UI that
        // needs an activity.
        return activity.applicationContext
    }


    private fun getContactList() {
        if (ContextCompat.checkSelfPermission(
                activity.applicationContext,
                Manifest.permission.READ_CONTACTS
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            phoneContactList = arrayListOf()
            // Each row of the phone content URI is one number, so a contact with two numbers
            // appears twice. Rows are ordered by display name.
            val cursor = activity.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC")
            while (cursor!!.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // PHOTO_URI is null for contacts without a photo, and that null goes straight into
                // PhoneContactVO.
                val thumbImage = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                val data = PhoneContactVO(name,phoneNumber,thumbImage)
                phoneContactList.add(data)
            }
            cursor.close()
        } else {
            // Nothing here reloads the list after the grant, so the user must tap the icon again
            // to load contacts.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS),BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT)
        }
    }

    override fun onTapContact(item: PhoneContactVO) {
        // Setting the text fires the TextWatcher, which shows the clear icon for a non-blank
        // number.
        etPhoneNo.setText(item.phoneNumber.toString())
    }

    private fun showErrorDialog(message: String) {
        // Any exception while building or showing the dialog is swallowed, and the message is then
        // not displayed.
        try {
            // While an error dialog is showing, later errors are dropped instead of stacking a
            // second dialog.
            if (!mDialog.isAdded) {
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title, message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        }catch (e : Exception)
        {
        }
    }
}
