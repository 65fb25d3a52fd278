/*
 * Shows a form where an agent enters a customer's phone number, an amount and a password, and
 * sends a top-up through CustomerTopupViewModel using the session and agent ids given at
 * construction. onCreateView inflates the layout, binds both view models to this fragment as their
 * view callbacks, and wires the clear icons and the contact picker. onActivityCreated then wires
 * the confirm, cancel and amount-focus handlers, so it relies on the views bound first. Leaving
 * the amount field asks FeeViewModel for a fee. Both view models answer through the display and
 * mInvalidSession callbacks, and failures go to a single reusable warning dialog.
 */
package es.welrera.ui.profile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import es.welrera.R
import es.welrera.activities.BaseActivity
import es.welrera.activities.MainActivity
import es.welrera.data.vos.CalculatedFeeVO
import es.welrera.data.vos.PhoneContactVO
import es.welrera.data.vos.TransactionSuccessVO
import es.welrera.delegates.PhoneContactDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.mvp.views.CalculateFeeView
import es.welrera.mvp.views.CustomerTopUpView
import es.welrera.network.requests.CalculateFeeRequest
import es.welrera.network.requests.CustomerTopupRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.CustomerTopupViewModel
import es.welrera.viewmodel.FeeViewModel

/**
 * The constructor ids are only defaults: onCreate replaces them from the saved Bundle when the
 * fragment is recreated, so they survive a restore through onSaveInstanceState.
 */
class CustomerTopupFragment(usessionId: String = "",agentId: String = "") : Fragment(), CustomerTopUpView,
    CalculateFeeView, PhoneContactDelegate{

    /**
     * Numeric form of mAgentId, filled by inputTransferMoneyData just before a top-up request is
     * built.
     */
    private var agentId: Long =0
    /**
     * Amount last read by inputTransferMoneyData; an empty amount field gives 0.
     */
    private var tamount:Int = 0
    /**
     * Both ids are kept as strings so they go straight into the Bundle; mAgentId is parsed to Long
     * only when a request is sent, so it must hold a numeric id by then.
     */
    private var mSessionId =usessionId
    private var mAgentId = agentId
    private var receivedPhone= ""
    private var tpassword=""
    private lateinit var cViewModel : CustomerTopupViewModel
    private lateinit var feeViewModel: FeeViewModel
    private lateinit var phoneNoEditText: EditText
    private var feeVO: CalculatedFeeVO? = null
    /**
     * Replaced by a new list on each contact-icon tap while READ_CONTACTS is granted; otherwise it
     * keeps its earlier contents, which start empty.
     */
    private var phoneContactList: MutableList<PhoneContactVO> =  ArrayList()
    /**
     * Starts as an unshown dialog so that showErrorDialog can test isAdded before any error has
     * occurred.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information","")
    /**
     * Set in onAttach; the cast there means this fragment can only be attached to a MainActivity.
     */
    lateinit var activity: MainActivity
    lateinit var dest_Phone: EditText
    lateinit var samount: EditText
    lateinit var password: EditText
    lateinit var confirmbtn: Button
    lateinit var cancel_btn: Button
    lateinit var phonenocl_iv:ImageView
    lateinit var amtcl_iv:ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null on first creation, so the constructor values stay; on
        // recreation the stored values win, with the current ones as fallback if a key is missing.
        savedInstanceState?.let {
            mSessionId = it.getString("mSessionId", mSessionId)
            mAgentId = it.getString("mAgentId", mAgentId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mSessionId", mSessionId)
        outState.putString("mAgentId", mAgentId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.customer_topup, container, false)
        // Both view models are scoped to this fragment and receive it as their view, so their
        // results come back through the overridden display methods below.
        cViewModel = ViewModelProvider(this).get(CustomerTopupViewModel::class.java)
        cViewModel.setCustomerTopupView(this)

        feeViewModel = ViewModelProvider(this).get(FeeViewModel::class.java)
        feeViewModel.setViewFee(this)

        dest_Phone = view.findViewById(R.id.cphoneNo)
        samount = view.findViewById(R.id.camount)
        password = view.findViewById(R.id.tv_password)
        phonenocl_iv = view.findViewById(R.id.dest_civ)
        amtcl_iv = view.findViewById(R.id.amt_civ)
        confirmbtn = view.findViewById(R.id.btn_confirm)
        cancel_btn =view.findViewById(R.id.cancelBtn)

        dest_Phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The clear icon shows only while the field has non-blank text; for example, typing a
            // single space keeps it hidden.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (dest_Phone.text.isNullOrBlank()) {
                    phonenocl_iv.visibility = View.GONE
                }else{
                    phonenocl_iv.visibility = View.VISIBLE
                }
            }

        })

        samount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (samount.text.isNullOrBlank()) {
                    amtcl_iv.visibility = View.GONE
                }else{
                    amtcl_iv.visibility = View.VISIBLE
                }
            }

        })

        // A touch released over the end drawable clears the field and hides its icon; the hit test
        // is in onDrawableEndClick.
        dest_Phone.onDrawableEndClick {
            dest_Phone.setText("")
            phonenocl_iv.visibility = View.GONE
        }

        samount.onDrawableEndClick {
            samount.setText("")
            amtcl_iv.visibility = View.GONE
        }

        // A separate click handler on the clear icon view itself; it empties the same phone field,
        // and the text watcher then hides the icon.
        val ivClearDestPhone = view!!.findViewById<ImageView>(R.id.dest_civ)
        ivClearDestPhone.setOnClickListener{
            view.findViewById<TextInputEditText>(R.id.cphoneNo).setText("")
        }

        val ivContactList = view.findViewById<ImageView>(R.id.iv_contact_list)
        // Contacts are loaded on the main thread before the dialog is built; this fragment is
        // passed as the PhoneContactDelegate, whose onTapContact fills the phone field.
        ivContactList.setOnClickListener {
            getContactList()
            val phoneContactListDialog =PhoneContactListDialog(phoneContactList,this)
            phoneContactListDialog.show(childFragmentManager,"Dialog")
        }

        // Same view as dest_Phone, kept under a second name for onTapContact.
        phoneNoEditText = view.findViewById(R.id.cphoneNo)

        return view

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Branches are tried in order; with phone and amount filled, a non-empty password opens
        // the confirmation dialog, and the request is sent only if YES is chosen.
        confirmbtn.setOnClickListener {
            when {
                dest_Phone.text.toString() == "" -> {
                    if (dest_Phone.text.isNullOrBlank()) {
                        inputTransferMoneyData()
                    }
                }
                samount.text.toString() == "" -> {
                    if (samount.text.isNullOrBlank()) {
                        inputTransferMoneyData()
                    }
                }
                password.text.toString() != "" -> {
                    showConfirmDialog()
                }
                !password.text.isNullOrBlank() -> {
                    showConfirmDialog()
                }
                else -> {
                    inputTransferMoneyData()
                }
            }
        }

        cancel_btn.setOnClickListener {
            activity.onBackPressed()
        }

        // The fee is requested when the amount field loses focus, not on each keystroke; toInt
        // throws on text that is not a whole number in Int range, e.g. 3000000000.
        samount.setOnFocusChangeListener { v, hasFocus ->

           if(!hasFocus) {
               if(samount.text.toString() !="") {
                   val amt = samount.text.toString().toInt()
                   fetchData(amt)
               }

            }

        }

    }

    // Runs the action when a touch is released over the end drawable of the field
    private fun EditText.onDrawableEndClick(action: () -> Unit){
        // In left-to-right layouts the touch must fall within compoundPaddingEnd of the right
        // edge, e.g. width 600 and padding 80 accept x >= 520; in right-to-left layouts the end is
        // x 0, so x <= 80 is accepted. Returning true consumes that touch; all other events fall
        // through to the field.
        this.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP){
                val end = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    0 else width
                if (if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        motionEvent.x <= end + this.compoundPaddingEnd
                    else motionEvent.x >= end - this.compoundPaddingEnd){
                    action()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }
    /**
     * Only YES sends the request through inputTransferMoneyData; NO just dismisses the dialog.
     */
    private fun showConfirmDialog(){
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Confirmation")
        builder.setMessage("Are you sure want to Topup?")
        builder.setPositiveButton("YES"){ _, _ ->
            inputTransferMoneyData()
        }
        builder.setNegativeButton("NO"){ _,_ ->
        }
        val commDialog = builder.create()
        commDialog.show()
    }

    /**
     * The fee type is the fixed code passed here; mAgentId is parsed to Long on each call, so a
     * non-numeric id throws NumberFormatException.
     */
    private  fun fetchData(amt : Int) {

        val calculateFeeRequest = CalculateFeeRequest(amt, "FET-2")
        feeViewModel.getCalculatedFeeAmt(mAgentId!!.toLong(),mSessionId!!,calculateFeeRequest)
    }

    private fun inputTransferMoneyData(){
        // Each field is read as typed: an empty amount becomes 0, while blank or other non-integer
        // amount text makes toInt throw before any request is built.
        agentId = mAgentId.toLong()

        when {
            dest_Phone.text.toString() == "" -> {
                receivedPhone = if (dest_Phone.text.isNullOrBlank()) {
                    ""
                } else {
                    dest_Phone.text.toString()
                }
            }
            else -> {
                receivedPhone = dest_Phone.text.toString()
            }
        }
        when {
            samount.text.toString() == "" -> {
                if (samount.text.isNullOrBlank()) {
                    tamount = 0
                }
                else {
                    tamount = samount.text.toString().toInt()
                }
            }
            else -> {
                tamount = samount.text.toString().toInt()
            }
        }
        when {
            password.text.toString() == "" -> {
                tpassword = if (password.text.isNullOrBlank()) {
                    ""
                } else {
                    password.text.toString()
                }
            }
            else -> {
                tpassword = password.text.toString()
            }
        }

        // The agent id travels both inside the request body and as a separate argument, together
        // with the session id.
        val topreq = CustomerTopupRequest(agentId,receivedPhone,tamount,tpassword)
        cViewModel.getCustomerTopupSuccessOrNot(agentId,mSessionId!!,topreq)

    }

    /**
     * Shows the transactionDesc returned by the server; OK clears the form and leaves the screen
     * through the activity's back handling.
     */
    override fun displaySuccessTopup(message: String, topup: TransactionSuccessVO) {

        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Success")
        builder.setMessage("Your Topup process is " +topup.transactionDesc)
        builder.setPositiveButton("OK"){ _, _ ->
            clearAllText()
            activity.onBackPressed()
        }

     val commDialog = builder.create()
        commDialog.show()

    }

    private fun clearAllText() {
        dest_Phone.setText("")
        samount.setText("")
        password.setText("")
    }

    /**
     * The view model's message is shown unchanged in the shared warning dialog.
     */
    override fun displayFailTopup(message: String, code: Int) {
        showErrorDialog(message)
    }

    override fun displaySuccessCalculateFee(message: String, feedata: CalculatedFeeVO) {

    }

    override fun displayFailCalculateFee(message: String, code: Int) {
        showErrorDialog(message)
        Log.d("Fail Message....", message)
    }

    /**
     * The view models get the application context, which outlives this fragment.
     */
    override fun getMyContext(): Context {
        return activity!!.applicationContext
    }

    override fun onAttach( context: Context) {
        super.onAttach(context)
        activity= context as MainActivity
    }

    companion object {
        /**
         * Same as calling the constructor; from there the ids reach onSaveInstanceState.
         */
        fun newInstance(usessionId: String, agentId: String): CustomerTopupFragment {
            return CustomerTopupFragment(usessionId,agentId)
        }
    }

    /**
     * Session expiry is handed to Constants.switchInvalidSession together with the host activity.
     */
    override fun mInvalidSession(message: String , code: Int) {
        Constants.switchInvalidSession(
            activity, message
        )
    }

    private fun getContactList() {
        // Without READ_CONTACTS this only asks for the permission, with the result going to the
        // activity under BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT; the list is filled on a
        // later tap.
        if (ContextCompat.checkSelfPermission(
                activity.applicationContext,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        )
        {

            // A fresh list replaces the old one, so repeated taps do not duplicate contacts.
            phoneContactList = arrayListOf()

            val cr = activity.contentResolver
            // The Phone table yields one row per phone number, sorted by display name, so a
            // contact with two numbers appears twice.
            val cur = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
            )

            while (cur!!.moveToNext()) {
                val name =
                    cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val phoneNumber =
                    cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // PHOTO_URI is null for contacts without a photo, and that null is passed on into
                // PhoneContactVO.
                val uri =
                    cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                val item = PhoneContactVO(name, phoneNumber, uri)
                phoneContactList!!.add(item)
            }
            cur.close()

        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                BaseActivity.PERMISSIONS_REQUEST_READ_CONTACT
            )
        }
    }

    /**
     * Setting the text fires the phone field's watcher, which shows its clear icon.
     */
    override fun onTapContact(item: PhoneContactVO) {
        phoneNoEditText.setText(item.phoneNumber.toString())
    }


    /**
     * The isAdded check stops a second warning from stacking while one is shown, so an error
     * arriving then is not displayed. Any exception thrown while showing is caught and ignored,
     * and no dialog appears in that case.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(
                    getString(R.string.str_warning),
                    message
                )
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }


        } catch (e: Exception) {
        }
    }


}
