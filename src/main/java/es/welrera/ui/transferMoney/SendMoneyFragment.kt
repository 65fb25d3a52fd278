/*
 * Collects a money transfer on an agent form: sender and receiver phones, amount, secret code, and
 * a fee that the fee view model supplies once the amount field loses focus. In onCreateView the
 * fragment registers itself as the callback view of both view models. Fee results then arrive in
 * displaySuccessCalculateFee, and validation results in displaySuccessMessage or the failure
 * callbacks. The continue button packs the fields into a SendMoneyRequest for validation; on
 * success the same field texts go to TransferConfirmFragment and the form is cleared. onAttach
 * must run before onCreateView, because the spinner adapters use the cast activity.
 */
package es.welrera.ui.transferMoney

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.data.vos.CalculatedFeeVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.CalculateFeeView
import es.welrera.mvp.views.TransferValidationView
import es.welrera.network.requests.CalculateFeeRequest
import es.welrera.network.requests.SendMoneyRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.FeeViewModel
import es.welrera.viewmodel.TransferValidationViewModel

/**
 * Implementing both view interfaces lets the same instance be passed to setViewFee and
 * setValidationView.
 */
class SendMoneyFragment : Fragment(),CalculateFeeView , TransferValidationView {
    lateinit var  transfer_amt:EditText
    lateinit var sendamt:EditText
    lateinit var sender_Phone: EditText
    lateinit var receive_Phone: EditText
    lateinit var expensefee: EditText
    lateinit var sCode: EditText
    lateinit var continue_btn:Button


    /**
     * Read from the arguments written by newInstance; both are turned into Long or String only
     * when a request is built.
     */
    private var agent_id: String? = null
    private var session_id: String? = null
    /**
     * Assigned in onAttach by casting the context, so a host that is not MainActivity throws
     * ClassCastException there.
     */
    lateinit var activity: MainActivity
    private var feeViewModel: FeeViewModel? = null
    private var transViewModel:TransferValidationViewModel?= null
    /**
     * These fields hold the values gathered by inputTransferData, and each call overwrites all of
     * them.
     */
    private var agentId:Long =0
    private var transferamt:Int = 0
    private var fee:Int = 0
    private var isMember:Int =0
    private var feeVO : CalculatedFeeVO? = null
    private var senderPhone:String = ""
    private var receivePhone:String = ""
    private var receiveNRc:String =""
    private var secretCode:String =""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_transfer_money, container, false)
        agent_id = arguments?.getString(AGENT_ID)
        session_id = arguments?.getString(SESSION_ID)

        // ViewModelProvider(this) scopes both view models to this fragment, so the fragment and
        // its view models share one lifetime.
        feeViewModel = ViewModelProvider(this).get(FeeViewModel::class.java)
        feeViewModel!!.setViewFee(this)

        transViewModel = ViewModelProvider(this).get(TransferValidationViewModel::class.java)
        transViewModel!!.setValidationView(this)

        // The loading indicator is hidden again only when the nationality spinner is found.
        view.findViewById<View>(R.id.tvpLoading).visibility = View.VISIBLE


        sender_Phone =view.findViewById(R.id.edtPhone)
        receive_Phone = view.findViewById(R.id.etPhoneNoReceive)
        sendamt = view.findViewById(R.id.sendamount)
        expensefee = view.findViewById(R.id.etfee)
        sCode = view.findViewById(R.id.s_code)
        continue_btn = view.findViewById(R.id.btn_continue)
        // The fee is not typed by the user; displaySuccessCalculateFee fills it in.
        expensefee.isEnabled = false


        // nrc choice
        val nrcCodeList: Array<out String> = resources.getStringArray(R.array.nrc_code_array)
        val spinnerNrcCode = view.findViewById<Spinner>(R.id.spinner_nrc_code)
        spinnerNrcCode?.adapter = ArrayAdapter(
            activity.applicationContext, android.R.layout.simple_spinner_dropdown_item,
            nrcCodeList
        )

        val nrcTownList: Array<out String> = resources.getStringArray(R.array.nrc_town_array)
        val spinnerNrcTown = view.findViewById<Spinner>(R.id.spinner_nrcTown)
        spinnerNrcTown?.adapter = ArrayAdapter(
            activity.applicationContext, android.R.layout.simple_spinner_dropdown_item,
            nrcTownList
        )

        val nrcNation: Array<out String> = resources.getStringArray(R.array.nrc_nation)
        val spinnerNrcNation = view.findViewById<Spinner>(R.id.spinner_nrcType)
        if (spinnerNrcNation != null) {
            spinnerNrcNation.adapter = ArrayAdapter(
                activity.applicationContext, android.R.layout.simple_spinner_dropdown_item,
                nrcNation
            )
            view.findViewById<View>(R.id.tvpLoading).visibility = View.GONE
        }

        view.findViewById<MaterialButton>(R.id.btn_continue).setOnClickListener {
            inputTransferData()
        }


        // When the amount field loses focus with text, that text is parsed as Int and a fee
        // request is sent, so "5000" leads to fetchData(5000). Non-numeric text, or a value above
        // Int.MAX_VALUE, throws NumberFormatException. The lambda's view parameter shadows the
        // inflated view.
        sendamt.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus){
                if (sendamt.text.toString() != "")
                    fetchData(sendamt.text.toString().toInt())
            }
        }

        //get checkbox data
        val checkRegisterNRc = view.findViewById<CheckBox>(R.id.member)
        // Checked hides every NRC input and unchecked shows them again; this.view is set once
        // onCreateView returns, before any click can happen.
        checkRegisterNRc.setOnClickListener{
            if (checkRegisterNRc.isChecked){
                this.view!!.findViewById<AppCompatImageView>(R.id.ivNrc).visibility = View.GONE
                this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_nrc_code).visibility = View.GONE
                this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_nrcTown).visibility = View.GONE
                this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_nrcType).visibility = View.GONE
                this.view!!.findViewById<AppCompatEditText>(R.id.etNrcNumber).visibility = View.GONE
                this.view!!.findViewById<AppCompatTextView>(R.id.hint_nrc).visibility = View.GONE
            }else
            {
                this.view!!.findViewById<AppCompatImageView>(R.id.ivNrc).visibility = View.VISIBLE
                this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_nrc_code).visibility = View.VISIBLE
                this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_nrcTown).visibility = View.VISIBLE
                this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_nrcType).visibility = View.VISIBLE
                this.view!!.findViewById<AppCompatEditText>(R.id.etNrcNumber).visibility = View.VISIBLE
                this.view!!.findViewById<AppCompatTextView>(R.id.hint_nrc).visibility = View.VISIBLE

            }

        }
        return view
    }

    /**
     * Each field follows one rule: exactly "" gives an empty string or 0, and any other text is
     * used as it is. For example, an amount of "1500" and a fee of "" give transferamt 1500 and
     * fee 0. Text of only spaces is not "", so the Int parse throws.
     */
    private fun inputTransferData() {
        // On a null agent_id, toString() gives "null", which toLong rejects with
        // NumberFormatException.
        agentId = agent_id.toString().toLong()
        if (sender_Phone.text.toString()==""){
            if (sender_Phone.text.isNullOrBlank())
                senderPhone = ""
            else
                senderPhone = sender_Phone.text.toString()
        }else{
            senderPhone = sender_Phone.text.toString()
        }

        if (receive_Phone.text.toString()==""){
            if (receive_Phone.text.isNullOrBlank())
                receivePhone = ""
            else
                receivePhone = receive_Phone.text.toString()
        }else{
            receivePhone = receive_Phone.text.toString()
        }
        if (sendamt.text.toString()==""){
            if (sendamt.text.isNullOrBlank())
                transferamt = 0
            else
                transferamt = sendamt.text.toString().toInt()
        }else{
            transferamt = sendamt.text.toString().toInt()
        }
        if (expensefee.text.toString()==""){
            if (expensefee.text.isNullOrBlank())
                fee = 0
            else
                fee = expensefee.text.toString().toInt()
        }else{
            fee = expensefee.text.toString().toInt()
        }

        if (sCode.text.toString()==""){
            if (sCode.text.isNullOrBlank())
                secretCode = ""
            else
                secretCode = sCode.text.toString()
        }else{
            secretCode = sCode.text.toString()
        }

        // These are reset to fixed values on every call, so the request always carries 0 and an
        // empty NRC, whatever the checkbox says.
        isMember = 0
        receiveNRc = ""

        val requestObject = SendMoneyRequest(agentId,senderPhone,receivePhone,transferamt,fee,isMember,receiveNRc,secretCode)
        // session_id.toString() passes "null" as text if the argument was missing.
        transViewModel!!.getValidationSuccessorNot(agentId,session_id.toString(),requestObject)
    }

    private fun fetchData(amt:Int) {
        val requestObject = CalculateFeeRequest(amt, "FET-1")
        // agent_id!! throws NullPointerException when the argument is absent, before any request
        // is made.
        feeViewModel!!.getCalculatedFeeAmt(agent_id!!.toLong(), session_id.toString(), requestObject)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    companion object {
        val AGENT_ID = "agentId"
        val SESSION_ID = "sessionID"

        /**
         * The ids travel in the arguments Bundle, which the framework restores when the fragment
         * is recreated; onCreateView reads them back under the same keys.
         */
        fun newInstance(agentid: String?, agentsessionId: String?): SendMoneyFragment {
            val sendFragment = SendMoneyFragment()

            val args = Bundle()
            args.putString(AGENT_ID, agentid)
            args.putString(SESSION_ID, agentsessionId)
            sendFragment.arguments = args

            return sendFragment
        }
    }


    private fun clearAllText() {
        sender_Phone.setText("")
        sendamt.setText("")
        receive_Phone.setText("")
        sCode.setText("")
        expensefee.setText("")
    }

    /**
     * The fee ends up as text in the disabled field, and inputTransferData parses it back into an
     * Int.
     */
    override fun displaySuccessCalculateFee(message: String, feedata: CalculatedFeeVO) {
        feeVO = feedata
        expensefee.isCursorVisible = false
        expensefee.isEnabled = false
        expensefee.setText(feeVO!!.calculatedFeeAmount.toString())
        Log.d("fee Amount",feeVO!!.calculatedFeeAmount.toString())
    }

    override fun displayFailCalculateFee(message: String, code: Int) {
        showErrorDialog(message)
    }

    override fun displaySuccessMessage(message: String) {
        // The confirm fragment receives the current field texts before clearAllText runs; clearing
        // first would pass empty strings. The receiver phone is looked up again by the same id as
        // receive_Phone.
        activity.swapFragment(
            TransferConfirmFragment.newInstance(agent_id,
                session_id, sender_Phone.text.toString(), sendamt.text.toString(),
                view!!.findViewById<AppCompatEditText>(R.id.etPhoneNoReceive).text.toString(),
                sCode.text.toString(), expensefee.text.toString()
            ), true, true
        )
        clearAllText()
        // The centered title lives in the host activity's toolbar, not in this fragment's layout.
        activity.findViewById<Toolbar>(R.id.toolbar)
            .findViewById<AppCompatTextView>(R.id.tvToolbarTitleCenter)
            .setText("Transfer Confirm")
    }

    override fun displayFailureMessage(message: String, code: Int) {
        showErrorDialog(message)
    }

    /**
     * Returns the application context rather than the activity.
     */
    override fun getMyContext(): Context {
        return this.activity.applicationContext
    }

    /**
     * Invalid-session handling is delegated entirely to Constants.switchInvalidSession with the
     * host activity.
     */
    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(activity, message)
    }


    /**
     * Starts as a placeholder; showErrorDialog replaces it each time it shows a new dialog.
     */
    var mDialog = AlertInformationDialog(title = "Information", message ="")

    private fun showErrorDialog(message: String) {
        try {
            // While a dialog is still added, later error messages are dropped rather than shown as
            // a second dialog.
            if (!mDialog.isAdded) {
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title = title, message = message)
                mDialog.show(childFragmentManager, "Dialog")
                // Set after show(), so the dialog is non-cancelable once it appears. Any exception
                // in this block is caught and ignored, leaving no dialog on screen.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {

        }
    }
}
