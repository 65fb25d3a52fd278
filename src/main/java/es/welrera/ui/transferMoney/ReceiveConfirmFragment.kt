/*
 * Confirms a money collection: it shows the sender phone, receiver phone, NRC, amount and fee from
 * a MoneyCollectGetInfoVO, and on confirm sends a CollectMoneyRequest through a presenter.
 * Constructor values are copied into fields in init. They are also written to the saved-state
 * bundle, the info object as Gson JSON, and read back in onCreate when the fragment is recreated.
 * onCreateView gets the presenter and binds this fragment as its view. The presenter reports
 * through displaySuccessMoneyCollected or displayFailedMoneyCollected, and both post their UI work
 * to the activity's UI thread.
 */
package es.welrera.ui.transferMoney

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectGetInfoVO
import es.welrera.data.vos.MoneyCollectVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.presenters.CollectMoneyPresenter
import es.welrera.mvp.presenters.CollectMoneyPresenterImpl
import es.welrera.mvp.views.ReceiveMoneyView
import es.welrera.network.requests.CollectMoneyRequest

/**
 * Because every parameter has a default, Kotlin generates a no-arg constructor, which fragment
 * recreation uses; the fields are then refilled from saved state.
 */
class ReceiveConfirmFragment(agentId: String? = null, sessionId: String? = null, collectInfodata: MoneyCollectGetInfoVO? = null, secretcode : String = "") : Fragment(),ReceiveMoneyView {

    private var sessionId :String?
    private var agentid :String?
    var infodata : MoneyCollectGetInfoVO?
    private var secretCode :String?

    companion object {
        // Exposes newInstance as a static method to Java callers.
        @JvmStatic
        fun newInstance(agentId: String?, sessionId: String?, collectInfodata: MoneyCollectGetInfoVO, scdoe:String) =
            ReceiveConfirmFragment(agentId,sessionId,collectInfodata, scdoe)
    }

    init{
        this.sessionId = sessionId
        this.agentid = agentId
        this.infodata = collectInfodata
        secretCode =secretcode
    }

    private lateinit var mreceivePresenter: CollectMoneyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on recreation, and overwrites the defaults from init; a missing key gives
        // null, and Gson returns null for null JSON.
        savedInstanceState?.let {
            sessionId = it.getString("sessionId")
            agentid = it.getString("agentid")
            infodata = Gson().fromJson(it.getString("infodata"), MoneyCollectGetInfoVO::class.java)
            secretCode = it.getString("secretCode")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("sessionId", sessionId)
        outState.putString("agentid", agentid)
        // The info object is stored as a JSON string and parsed back with Gson in onCreate.
        outState.putString("infodata", Gson().toJson(infodata))
        outState.putString("secretCode", secretCode)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host is a MainActivity, and the dialogs
        // and back navigation use this field.
        activity = context as MainActivity
    }

    var mDialog= AlertInformationDialog("Information", "")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter is scoped to this fragment through ViewModelProvider, so it is bound to
        // the fragment again through initPresenter on every onCreateView.
        mreceivePresenter= ViewModelProvider(this).get(CollectMoneyPresenterImpl::class.java)
        (mreceivePresenter as CollectMoneyPresenterImpl).initPresenter(this)
        return inflater.inflate(R.layout.receive_confrim_fragment, container, false)
    }

    lateinit var activity: MainActivity

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val senderphone :  TextView = view!!.findViewById(R.id.senderphone)
        // Throws if no info object was passed in or restored.
        senderphone.text = infodata!!.senderPhone

        val  receivePhone :  TextView = view!!.findViewById(R.id.receivedphone)
        receivePhone.text = infodata!!.receivePhone

        val nrc :  TextView = view!!.findViewById(R.id.nrc)
        nrc.text = infodata!!.receiveNRC

        val amt :  TextView = view!!.findViewById(R.id.send_amt)
        amt.text =   infodata!!.transferAmount.toString()

        val  fee :  TextView = view!!.findViewById(R.id.txt_fee)
        fee.text =  infodata!!.fee.toString()

        val confirmbtn :  MaterialButton = view!!.findViewById(R.id.confirmbutton)
        confirmbtn.setOnClickListener {
            // The request is rebuilt on each tap from the agent id parsed to Long, the receive
            // phone, the transaction reference and the secret code.
            val request  =  CollectMoneyRequest(agentid!!.toLong(),infodata!!.receivePhone,infodata!!.transactionRefNo,secretCode!!)
            mreceivePresenter.onRequestReceivedMoneyUI(agentid!!.toLong(),sessionId,request)
        }

    }

    override fun displaySuccessMoneyCollected(message: String,collectmoney: MoneyCollectVO) {
        // runOnUiThread lets a callback from a background thread touch the UI, and it runs at once
        // when already on the UI thread.
        activity.runOnUiThread(Runnable {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage("Your received money is "+collectmoney.transactionStatusDesc+"!")
            builder.setPositiveButton("OK") { p0,p1 ->
               activity.onBackPressed()
            }
            val ad = builder.create()
            ad.show()
        })
        Log.d("Success message.....",message+ "Status."+collectmoney.transactionStatus +"transactionStatusDesc..."+collectmoney.transactionStatusDesc)
    }

    override fun displayFailedMoneyCollected(message: String, code: Int, errorList: List<ErrorVO>) {
        activity.runOnUiThread(Runnable {
            showErrorDialog(message)

        })
        Log.d("failmessage.....",message)
    }

    override fun getMyContext(): Context {
        return requireContext()
    }

    private fun showErrorDialog(message: String) {
        try {
            // Same rule as the success path's counterpart: a message arriving while a dialog is
            // still added is dropped, and exceptions are swallowed.
            if (!mDialog.isAdded) {
                val string=getString(R.string.str_warning)
                mDialog = AlertInformationDialog(string,message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }
}
