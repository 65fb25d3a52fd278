/*
 * Runs a two-step balance transfer screen, where the user first enters an amount and PIN and then
 * confirms. The first step sends a process request through CreditTopupViewModel. Its callback
 * fills a confirm section with the destination name, phone, amount and fee, and keeps the fee in
 * transferFee. The confirm step then sends the comma-free confirm amount, that fee, the PIN and a
 * remark. The agent id, session, phone and agent name are static companion values, so newInstance
 * must run before the fragment is built, and onAttach must run before onCreateView uses the host
 * activity. The phone field can also be filled programmatically from a contact picker, a scanner
 * activity whose result is checked by QrCheckViewModel, or a QR code decoded from a gallery image.
 */
package es.welrera.ui.profile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import es.welrera.R
import es.welrera.activities.BalanceTransferActivity
import es.welrera.activities.BaseActivity
import es.welrera.activities.ZxingScannerActivity
import es.welrera.adapter.PaymentTypeAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.BalanceTransferVO
import es.welrera.data.vos.CreditTopUpTopupVO
import es.welrera.data.vos.PaymentTypeListDataVO
import es.welrera.data.vos.PaymentTypeVO
import es.welrera.data.vos.PhoneContactVO
import es.welrera.data.vos.ProcessBalanceTransferVO
import es.welrera.delegates.PhoneContactDelegate
import es.welrera.delegates.ScannerDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.dialog.ScannerDialog
import es.welrera.dialog.SuccessfullyDialog
import es.welrera.mvp.views.CreditTopUpView
import es.welrera.mvp.views.QrCheckView
import es.welrera.network.requests.ConfirmBalanceTransferRequest
import es.welrera.network.requests.ProcessBalanceTransferRequest
import es.welrera.network.requests.QrCheckRequest
import es.welrera.network.responses.QrCheckResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.CreditTopupViewModel
import es.welrera.viewmodel.QrCheckViewModel

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Acts as the view for two view models and as the delegate for the contact and scanner dialogs.
 * Each display*, showQR* and onTap* method is a callback entered from those objects rather than
 * from this class's own flow.
 */
class CreditTopUpFragment : Fragment(), BaseRV2Adapter.OnViewHolderClickListener<PaymentTypeVO>
    , CreditTopUpView, PhoneContactDelegate, ScannerDelegate, QrCheckView {

    /**
     * These values live in a static companion rather than in fragment arguments, so every instance
     * shares them and each newInstance call overwrites what an existing instance reads. They are
     * also not saved with the fragment's instance state.
     */
    companion object {
        @JvmStatic
        var agent : String = ""
        var session : String = ""
        /**
         * Set back to -1 after a successful top-up in displaySuccessCreditTopUpTouUp.
         */
        var mPaymentTypeId: Int = -1
        var mPaymentProviderId: Int = -1
        var mPhoneNo: String = ""
        var mAgentName: String = ""

        /**
         * agentId and sessionId must be non-null or the !! throws NullPointerException. agent is
         * later parsed with toLong() when requests are sent, so it must also be a numeric string.
         */
        fun newInstance(agentId: String?, sessionId: String?, phoneNo: String, agentName: String): CreditTopUpFragment {
            agent = agentId!!
            session = sessionId!!
            mPhoneNo = phoneNo
            mAgentName = agentName
            return CreditTopUpFragment()
        }
    }

    private lateinit var mView: View
    /**
     * Assigned in onAttach by casting the host context, so the fragment can only be attached to a
     * BalanceTransferActivity; any other host throws ClassCastException.
     */
    lateinit var activity: BalanceTransferActivity
    lateinit var paymentTypeAdapter: PaymentTypeAdapter
    lateinit var mSuccessDialog: SuccessfullyDialog
    /**
     * Starts as a placeholder so showErrorDialog can test isAdded without a null check; each shown
     * error replaces it with a new instance.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    private var creditTopUpViewModel: CreditTopupViewModel? = null
    private var mContactListDialog: PhoneContactListDialog? = null
    private var mScannerDialog: ScannerDialog? = null
    private lateinit var phoneNoEditText: EditText
    private var qrCheckViewModel: QrCheckViewModel? = null
    /**
     * Holds the fee from the last successful process response, or 0 if none has arrived, and is
     * sent unchanged in the confirm request.
     */
    private var transferFee: Long = 0
    private var paymentTypeList: MutableList<PaymentTypeVO> = arrayListOf<PaymentTypeVO>()
    private var phoneContactList: MutableList<PhoneContactVO> = arrayListOf<PhoneContactVO>()
    /**
     * Captured from the pin field when btn_ok is tapped; mConfirmPinCode is captured from
     * pin_edittxt when confirm_btn is tapped.
     */
    private var mPinCode = ""
    private var mConfirmPinCode = ""
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private var mGALLERY = 1001


    /**
     * Order matters here: mView is assigned before confirmData() because that method reads from
     * mView, and the success dialog is built with activity, which onAttach has already set. Both
     * view models are scoped to this fragment and given this fragment as their view, so their
     * results come back through the callbacks below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.credit_topup, container, false)
        mView = view

        creditTopUpViewModel = ViewModelProvider(this).get(CreditTopupViewModel::class.java)
        creditTopUpViewModel!!.setViewCreditTopUpList(this)

        qrCheckViewModel = ViewModelProvider(this).get(QrCheckViewModel::class.java)
        qrCheckViewModel!!.setViewQRCheck(this)

        mSuccessDialog = SuccessfullyDialog(activity, "", "")
        mScannerDialog = ScannerDialog(this)
        mContactListDialog = PhoneContactListDialog(phoneContactList, this)

        confirmData()

        /*Check Phone value*/
        val phoneNo = view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo)
        // Only hides clearImg when the phone text becomes empty; nothing in this watcher makes it
        // visible again.
        phoneNo.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(phoneno: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(phoneno: CharSequence, start: Int, before: Int, count: Int) {
                if (phoneno.isEmpty()) {
                    view.findViewById<ImageView>(R.id.clearImg).visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        /*amount value for credit -topup*/
        val amount = view.findViewById<TextInputEditText>(R.id.crd_amount)
        // Shows the clear icon while the amount has text and hides it when the amount is empty.
        amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(amounts: CharSequence, start: Int, before: Int, count: Int) {
                if (amounts.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        /*Amount value for confirm-amount*/
        val confirm_amount = view.findViewById<TextInputEditText>(R.id.crd_amount_confirm)
        confirm_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(amounts: CharSequence, start: Int, before: Int, count: Int) {
                if (amounts.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.iv_clear_confirm_amt).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.iv_clear_confirm_amt).visibility = View.GONE
                }
            }

            // The watcher removes itself before setText and re-adds itself afterwards, because
            // setText fires the watchers again and would otherwise re-enter this method. For
            // example, typing the 5 in "1,2345" strips the text to 12345, formats it to "12,345"
            // and moves the cursor to the end. Empty text or a value past the Long range throws
            // NumberFormatException, which is caught, and the text is left as typed.
            override fun afterTextChanged(s: Editable?) {
                confirm_amount.removeTextChangedListener(this)
                try {
                    val originalString = s.toString()
                    var longval: Long
                    // Strips the separators added by the previous formatting pass before parsing,
                    // so "1,2345" parses as 12345.
                    if (originalString.contains(",")) {
                        longval = originalString.replace(",", "").toLong()
                    } else {
                        longval = originalString.toLong()
                    }
                    // Locale.US fixes the grouping separator to a comma, which matches the comma
                    // stripping done here and in trimCommaOfString.
                    val formatter: DecimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
                    formatter.applyPattern("#,###,###,###")
                    val formattedString: String = formatter.format(longval)
                    //setting text after format to EditText
                    confirm_amount.setText(formattedString)
                    // setText resets the cursor, so it is moved back to the end of the formatted
                    // text.
                    confirm_amount.setSelection(confirm_amount.text.toString().length)
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                }
                confirm_amount.addTextChangedListener(this)
            }
        })

        /*Check pin value for credit-topup*/
        val pin_value = view.findViewById<TextInputEditText>(R.id.pin)
        // Shows or hides iv_pin_clear as the first-step PIN field gains or loses text.
        pin_value.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(amounts: CharSequence, start: Int, before: Int, count: Int) {
                if (amounts.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.iv_pin_clear).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.iv_pin_clear).visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }

        })

        /*Check pin value for confirm-topup*/
        val pin_value_edittxt = view.findViewById<TextInputEditText>(R.id.pin_edittxt)
        // Does the same for the confirm-step PIN field and its img_pin_clear icon.
        pin_value_edittxt.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(amounts: CharSequence, start: Int, before: Int, count: Int) {
                if (amounts.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.img_pin_clear).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.img_pin_clear).visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }

        })

        val phoneNO = view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo)
        phoneNO.onDrawableEndClick {
            view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo).setText("")
            view.findViewById<ImageView>(R.id.clearImg).visibility = View.GONE
        }

        // The phone field is prefilled from the companion value and disabled for typing. The
        // contact, scanner and gallery paths still change it with setText.
        view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo).setText(mPhoneNo)
        view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo).isEnabled =  false

        val amount_textinput = view.findViewById<TextInputEditText>(R.id.crd_amount)
        amount_textinput.onDrawableEndClick {
            view.findViewById<TextInputEditText>(R.id.crd_amount).setText("")
            view.findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
        }

        // Shows the loading overlay, then starts step one. The overlay is hidden again by
        // displaySuccessProcessBalanceTransfer or displayFailProcessBalanceTransfer.
        view.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            view.findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
            mPinCode = view.findViewById<TextInputEditText>(R.id.pin).text.toString()
            processBalanceTransferTopUp(view)
        }

        view.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener {

        }

        view.findViewById<ImageView>(R.id.iv_contact_list).setOnClickListener {
            getContactList()
        }

        view.findViewById<ImageView>(R.id.clearImg).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo).setText("")
        }

        view.findViewById<ImageView>(R.id.img_pin_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.pin_edittxt).setText("")
        }

        view.findViewById<ImageView>(R.id.iv_clear_confirm_amt).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.crd_amount_confirm).setText("")
        }

        view.findViewById<ImageView>(R.id.iv_pin_clear).setOnClickListener {
            view.findViewById<TextInputEditText>(R.id.pin).setText("")
        }

        phoneNoEditText = view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo)

        // Starts step two. On this path only displayFailBalanceTransfer hides the overlay again;
        // success opens the success dialog instead.
        view.findViewById<MaterialButton>(R.id.confirm_btn).setOnClickListener {
            view.findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
            mConfirmPinCode = view.findViewById<TextInputEditText>(R.id.pin_edittxt).text.toString()
            confirmBalanceTransferTopUp(view)
        }

        view.findViewById<MaterialButton>(R.id.btn_cancel).setOnClickListener {
            activity.onBackPressed()
        }

        view.findViewById<ImageView>(R.id.iv_scanner).setOnClickListener {
            // isAdded is true while the dialog is showing, so repeated taps do not show the same
            // dialog instance twice.
            if (mScannerDialog != null && !mScannerDialog!!.isAdded) {
                mScannerDialog!!.show(childFragmentManager, "Dialog")
            }
        }

        // The screen starts with the loading overlay hidden and the confirm section already
        // visible, showing the values set by confirmData.
        view.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.confirm_layout)?.visibility = View.VISIBLE

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as BalanceTransferActivity
    }

    /*Runs the listener when a touch is released over the trailing drawable area*/
    private fun EditText.onDrawableEndClick(listener: () -> Unit) {
        // Replaces any touch listener already on the field. The listener returns true only for an
        // ACTION_UP inside the trailing drawable area, which consumes that event; every other
        // event returns false so normal focus and text handling continue.
        this.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val editText = v as EditText
                // In right-to-left layouts the end edge is the left side at x 0, so with
                // compoundPaddingEnd 60 a release at x 60 or less triggers the listener.
                val endBound = if (editText.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    0 else editText.width

                // For example, with endBound 500 and compoundPaddingEnd 60, a release at x 440
                // or more triggers the listener.
                if (if (editText.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        event.x <= (endBound + editText.compoundPaddingEnd)
                    else event.x >= (endBound - editText.compoundPaddingEnd)) {
                    listener.invoke()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * A blank amount is sent as 0. Otherwise the crd_amount text must be plain digits within Int
     * range, because amount.toInt() throws NumberFormatException and nothing here catches it. The
     * agent id goes into the request body as a string and to the view model parsed as a Long.
     */
    private fun processBalanceTransferTopUp(view: View) {
        var phoneno: String
        var amount = view.findViewById<TextInputEditText>(R.id.crd_amount).text.toString()
        amount = amount.ifBlank { "0" }

        phoneno = view.findViewById<TextInputEditText>(R.id.edittxtPhoneNo).text.toString()
        // Turns a whitespace-only phone into an empty string; any other text is sent as it stands.
        phoneno = phoneno.ifBlank { "" }

        val requestModel = ProcessBalanceTransferRequest(agent, phoneno, amount.toInt(), mPinCode)
        creditTopUpViewModel!!.processBalanceTransfer(agent.toLong(), session, requestModel)
    }

    /**
     * The amount comes from the formatted confirm field with its commas removed, so "12,345" is
     * sent as 12345. The phone comes from the confirm label, which holds either the confirmData
     * value or destPhone from the process response, not from the editable field. mUserPin and
     * mConfirmPinCode are both read from pin_edittxt, so they carry the same text.
     */
    private fun confirmBalanceTransferTopUp(view: View) {
        var phoneno: String
        var amount = view.findViewById<TextInputEditText>(R.id.crd_amount_confirm).text.toString()
        amount = amount.ifBlank { "0" }
        amount = trimCommaOfString(amount)

        phoneno = view.findViewById<AppCompatTextView>(R.id.tv_confirm_phone_value).text.toString()
        phoneno = phoneno.ifBlank { "" }

        val mUserPin = view.findViewById<TextInputEditText>(R.id.pin_edittxt).text.toString()
        val mRemark = view.findViewById<AppCompatEditText>(R.id.etRemark).text.toString()

        val requestModel = ConfirmBalanceTransferRequest(agent, phoneno, amount.toInt(), transferFee, mUserPin, mConfirmPinCode, mRemark)
        creditTopUpViewModel!!.confirmBalanceTransfer(agent.toLong(), session, requestModel)
    }

    override fun onItemClick(view: View, position: Int, item: PaymentTypeVO?) {

    }

    /**
     * On success, shows the transaction description, resets mPaymentTypeId to -1 and leaves the
     * screen through the activity's back handling.
     */
    override fun displaySuccessCreditTopUpTouUp(message: String, dataLists: CreditTopUpTopupVO) {
        if (dataLists != null) {
            Toast.makeText(activity.applicationContext, dataLists.transactionDesc, Toast.LENGTH_LONG).show()
            mPaymentTypeId = -1
            activity.onBackPressed()
        } else {
            Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun displayFailCreditTopUpTouUp(message: String, code: Int) {
        showErrorDialog(message)
    }

    /**
     * Copies the remaining balance and its description from the response into the stored agent
     * user, writes it back through PreferenceUtils, then shows the success dialog. The !!
     * operators throw if either response field is null or no agent user is stored.
     */
    override fun displaySuccessBalanceTransfer(message: String, dataLists: BalanceTransferVO) {
        if (dataLists != null) {
            var agentData = PreferenceUtils.agentUser
            agentData?.remainingBalance = dataLists.transferAgentRemainingBalance!!
            agentData?.remainingBalanceDesc = dataLists.transferAgentRemainingBalanceTextDesc!!
            PreferenceUtils.agentUser = agentData!!
            showSuccessDialog(message)
        } else {
            Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun displayFailBalanceTransfer(message: String, code: Int) {
        mView.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        showErrorDialog(message)
    }

    /**
     * Reveals the confirm section and fills it from the process response. Setting
     * crd_amount_confirm runs its formatting watcher, so 12345 appears there as "12,345".
     * transferFee is assigned last, so if an earlier line throws, the exception is swallowed and
     * the fee keeps its previous value.
     */
    override fun displaySuccessProcessBalanceTransfer(message: String, dataLists: ProcessBalanceTransferVO) {
        try {
            mView.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
            mView.findViewById<ConstraintLayout>(R.id.confirm_layout)?.visibility = View.VISIBLE

            mView.findViewById<ImageView>(R.id.iv_clear_confirm_amt).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.img_pin_clear).visibility = View.GONE

            mView.findViewById<AppCompatTextView>(R.id.tv_confirm_name_value).text = dataLists!!.destName
            mView.findViewById<AppCompatTextView>(R.id.tv_confirm_phone_value).text = dataLists!!.destPhone
            mView.findViewById<AppCompatTextView>(R.id.tv_confirm_amount_value).text = dataLists!!.transferAmount.toString()
            mView.findViewById<TextInputEditText>(R.id.crd_amount_confirm).setText(dataLists!!.transferAmount.toString())
            mView.findViewById<AppCompatTextView>(R.id.tv_confirm_fee_value).text = dataLists!!.transferFee.toString()
            transferFee = dataLists!!.transferFee!!
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the loading overlay and reports the error; the first-step inputs keep what the user
     * typed.
     */
    override fun displayFailProcessBalanceTransfer(message: String, code: Int) {
        mView.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        showEmpty(true)
        showErrorDialog(message)
    }

    /**
     * Appends the received types to paymentTypeList without clearing it first, so repeated
     * successful calls accumulate entries. The adapter is then given the whole list.
     */
    override fun displaySuccessCreditTopUpPaymentTypeList(message: String, dataLists: PaymentTypeListDataVO) {
        if (dataLists != null) {
            if (dataLists.paymentTypeList.count() > 0) {
                for (i in 0 until dataLists.paymentTypeList.count()) {
                    paymentTypeList.add(dataLists.paymentTypeList[i])
                }
                showEmpty(false)
            } else {
                showEmpty(true)
            }

            if (paymentTypeList.isNotEmpty()) {
                paymentTypeAdapter.setData(paymentTypeList)
            }

        } else {
            showEmpty(true)
        }
    }

    override fun displayFailCreditTopUpPaymentTypeList(message: String, code: Int) {
        showEmpty(true)
        showErrorDialog(message)
    }

    /**
     * Passes invalid-session handling to Constants.switchInvalidSession with the host activity.
     */
    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(activity, message)
    }

    /**
     * Returns the host activity's application context for the view models.
     */
    override fun getMyContext(): Context {
        return activity.applicationContext
    }

    override fun showQRSuccess(response: QrCheckResponse) {
    }

    /**
     * Clears the phone field after a failed QR check so the rejected value is not sent later.
     */
    override fun showQRFailed(message: String) {
        showErrorDialog(message)
        requireView().findViewById<TextInputEditText>(R.id.edittxtPhoneNo).setText("")
    }

    /**
     * With READ_CONTACTS granted, builds a fresh list from every phone row sorted by display name,
     * so a contact with two numbers appears twice. Without the permission it only requests it, and
     * the contact list is not opened in that call. Any exception is swallowed, including the
     * NullPointerException from !! when the query returns null.
     */
    private fun getContactList(){
        try {
            if (ContextCompat.checkSelfPermission(activity.applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                phoneContactList = ArrayList()
                val phones = activity.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC"
                )
                while (phones!!.moveToNext()) {
                    val name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val photoByte = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                    val phoneContact = PhoneContactVO(name, phoneNumber, photoByte)
                    phoneContactList.add(phoneContact)
                }

                phones.close()
                // The isAdded check is made on the previous dialog instance. A new instance is
                // then created so the dialog receives the newly built list.
                if (mContactListDialog != null && !mContactListDialog!!.isAdded) {
                    mContactListDialog = PhoneContactListDialog(phoneContactList, this)
                    mContactListDialog!!.show(childFragmentManager, "Dialog")
                }
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT)
            }
        } catch (e: Exception){
        }
    }

    /**
     * Writes the tapped contact's number into the phone field; any exception is swallowed.
     */
    override fun onTapContact(item: PhoneContactVO) {
        try {
            phoneNoEditText.setText(item.phoneNumber.toString())
        } catch (e: Exception) {
        }
    }

    /**
     * For request code 902, the same code onTapGallery uses, the gallery picker opens once storage
     * permission is granted. The READ_CONTACTS branch only re-checks the permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT){
            if (requestCode == BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT){
                try {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    }
                } catch (e: Exception) {
                }
            }
        }

        try {
            if (requestCode == 902){
                if (requestCode == 902){
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), mGALLERY)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the error only when the current dialog is not already shown, replacing it with a new
     * warning dialog marked non-cancelable. Exceptions while showing, such as those from fragment
     * state, are swallowed.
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
     * Uses the same pattern for success: skip if already shown, otherwise replace the dialog, show
     * it and make it non-cancelable.
     */
    private fun showSuccessDialog(message: String) {
        try {
            if (!mSuccessDialog.isAdded) {
                mSuccessDialog = SuccessfullyDialog(activity, getString(R.string.str_success_title), message)
                mSuccessDialog.show(childFragmentManager, "Dialog")
                mSuccessDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * For a scanner result, the "scan_result" extra goes into the phone field and is sent for a QR
     * check, whose outcome returns through showQRSuccess or showQRFailed. For a picked image, the
     * bitmap is decoded and searched for QR codes only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.ScannerRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val str: String? = data!!.getStringExtra("scan_result")
                    this.requireView().findViewById<TextInputEditText>(R.id.edittxtPhoneNo).setText(str)
                    qrCheckViewModel!!.checkingQRRresulst(agent.toLong(), session, QrCheckRequest(str))
                } catch (e: Exception) {
                }
            }
        }

        if (requestCode == mGALLERY){
            if (resultCode == Activity.RESULT_OK){
                if (data == null) return
                else{
                    val contentUri = data!!.data
                    try {
                        val bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), contentUri)
                        val detector = BarcodeDetector.Builder(activity)
                            .setBarcodeFormats(Barcode.QR_CODE)
                            .build()
                        val frame =  Frame.Builder().setBitmap(bitmap).build()
                        // The finally block releases the detector whether or not detect throws.
                        val barcodes = try { detector.detect(frame) } finally { detector.release() }

                        // When codes are found, the first detected entry's display value goes into
                        // the phone field; when none are found, the field is cleared. Unlike the
                        // scanner path, this path sends no QR check request.
                        if(barcodes.size() != 0) {
                            this.requireView().findViewById<TextInputEditText>(R.id.edittxtPhoneNo).setText(barcodes.valueAt(0).displayValue)


                        } else {
                            this.requireView().findViewById<TextInputEditText>(R.id.edittxtPhoneNo).setText("")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }
            }
        }
    }

    /**
     * Without storage permission this asks for it under code 902, and onRequestPermissionsResult
     * opens the picker once it is granted. Otherwise the picker opens directly.
     */
    override fun onTapGallery() {
        if (ContextCompat.checkSelfPermission(activity.applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 902)
        } else {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), mGALLERY)
        }
    }

    /**
     * Starts ZxingScannerActivity under Constants.ScannerRequestCode, and its result is handled in
     * onActivityResult. The Play Services check does not change which activity is started.
     */
    override fun onTapScanner() {
        val isNewVersion =
            GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS

        try {
            if (isNewVersion) {
                startActivityForResult(Intent(requireContext(), ZxingScannerActivity::class.java), Constants.ScannerRequestCode)
            } else {
                startActivityForResult(Intent(requireContext(), ZxingScannerActivity::class.java), Constants.ScannerRequestCode)
            }
        } catch (e: Exception) {
        }

    }

    /*Set transfer name*/
    private fun confirmData() {
        // Until a process response arrives, the confirm labels show the agent name and phone from
        // newInstance with a fee of "0". displaySuccessProcessBalanceTransfer later overwrites
        // them.
        mView.findViewById<AppCompatTextView>(R.id.tv_confirm_name_value).text = mAgentName
        mView.findViewById<AppCompatTextView>(R.id.tv_confirm_phone_value).text = mPhoneNo
        mView.findViewById<AppCompatTextView>(R.id.tv_confirm_fee_value).text = "0"
    }

    /*For comma of amount for confirm-amount*/
    private fun trimCommaOfString(string : String): String {
        // Removes every comma, so "1,234,567" becomes "1234567"; a string with no commas is
        // returned unchanged.
        return if(string.contains(",")){
            string.replace(",","")
        }else{
            string
        }
    }

    private fun showEmpty(isShow: Boolean) {
    }

}
