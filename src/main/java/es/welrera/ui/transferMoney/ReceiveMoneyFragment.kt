/*
 * Collects a phone number, reference number and PIN, sends them as a money-collection request
 * through a presenter, and opens a confirmation screen when the request succeeds. newInstance
 * stores the agent and session ids in the arguments, and onCreateView reads them back, binds the
 * presenter to this view and wires the continue button. The presenter reports back through the two
 * display callbacks, which switch to the UI thread. Both callbacks use the lateinit activity, so
 * onAttach must have run first. All failures go through one warning dialog, which shows a single
 * message at a time.
 */
package es.welrera.ui.transferMoney

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MoneyCollectGetInfoVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.presenters.CollectMoneyInfoPresenter
import es.welrera.mvp.presenters.CollectMoneyInfoPresenterImpl
import es.welrera.mvp.views.ReceiveMoneyConfirmView
import es.welrera.network.requests.CollectMoneyRequest

import kotlinx.android.synthetic.main.fragment_receive_money.view.*

class ReceiveMoneyFragment : Fragment(), ReceiveMoneyConfirmView {
    private var sessionId: String? = null
    private var agentId: String? = null
    // Set in onAttach by casting the context, so a host other than MainActivity throws there.
    // Reading it before attachment throws UninitializedPropertyAccessException.
    lateinit var activity: MainActivity
    private lateinit var mreceivePresenter: CollectMoneyInfoPresenter
    var collectInfodata: MoneyCollectGetInfoVO? = null



    companion object {
        val AGENT_ID = "agentId"
        val SESSION_ID = "sessionID"
        fun newInstance(agentid: String?, agentsessionId: String?): ReceiveMoneyFragment {
            val fragment = ReceiveMoneyFragment()
            val bundle = Bundle()
            bundle.putString(AGENT_ID, agentid)
            bundle.putString(SESSION_ID, agentsessionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun displaySuccessMoneyCollectedInfo(message: String, collectInfo: MoneyCollectGetInfoVO) {
        // Stored first so that the non-null assertion inside the UI-thread block reads the data
        // from this call.
        collectInfodata = collectInfo
        activity.runOnUiThread {
            try {
                // The PIN is read from the field before clearAllText empties it, so this order
                // must stay. Any exception here, for example when the view is gone, is shown as a
                // warning instead of crashing.
                val fragment = ReceiveConfirmFragment.newInstance(
                    agentId,
                    sessionId,
                    collectInfodata!!,
                    requireView().etPin.text.toString()
                )
                activity.swapFragment(fragment, true, true)

                clearAllText()
            } catch (e: Exception) {
                showErrorDialog(e.localizedMessage ?: e.toString())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun displayFailedMoneyCollectedInfo(
        message: String,
        code: Int,
        errorList: List<ErrorVO>
    ) {
        // Either branch shows only the message text, so an empty or a filled errorList gives the
        // same dialog.
        activity.runOnUiThread {
            val errorListItems = arrayListOf<ErrorVO>()
            if (errorList.isNotEmpty()) {
                for (item in errorList)
                    errorListItems.add(item)
                showErrorDialog(message)
            } else {
                showErrorDialog(message)
            }
        }
    }

    // Throws while the fragment is not attached.
    override fun getMyContext(): Context {
       return requireContext()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         agentId = arguments?.getString(AGENT_ID)
        sessionId = arguments?.getString(SESSION_ID)

        // ViewModelProvider returns the presenter kept for this fragment's scope, so it can
        // outlive a view. initPresenter binds it again to the current view each time onCreateView
        // runs.
        mreceivePresenter =
            ViewModelProvider(this).get(CollectMoneyInfoPresenterImpl::class.java)
        (mreceivePresenter as CollectMoneyInfoPresenterImpl).initPresenter(this)

        val view = inflater.inflate(R.layout.fragment_receive_money, container, false)
        view.continue_btn.setOnClickListener {
            // A missing agentId throws at the assertion. A non-numeric id such as "12a" throws
            // NumberFormatException at toLong, while "42" becomes 42L.
            val agentIdString = agentId!!
            val agentIdLong = agentIdString.toLong()
            val phoneNo =requireView().edittxtPhoneNo.text.toString()
            val referenceNo =requireView().referenceno.text.toString()
            val pin =requireView().etPin.text.toString()
            val collectMoneyRequest =
                CollectMoneyRequest(agentIdLong, phoneNo, referenceNo, pin)
            mreceivePresenter.onRequestReceivedInfoUI(
                agentIdLong,
                sessionId,
                collectMoneyRequest
            )
            // The toolbar title changes as soon as the request is sent, before any result comes
            // back.
            val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
            val tvCenterTitle= toolbar.findViewById<AppCompatTextView>(R.id.tvToolbarTitleCenter)
            tvCenterTitle.text="Receive Confirm"
        }

        return view
    }


    // Empties the three inputs after navigation, so this form is blank when the user comes back to
    // it.
    private fun clearAllText() {
      requireView().edittxtPhoneNo.setText("")
        requireView().referenceno.setText("")
        requireView().etPin.setText("")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }
// The first dialog is never added, so the first call to showErrorDialog passes the isAdded check.
var mDialog= AlertInformationDialog("Information","")


    private fun showErrorDialog(message: String) {
        try {
            // While one dialog is showing, later messages are dropped rather than queued.
            if (!mDialog.isAdded) {
                val alertTitle = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(alertTitle, message)
                mDialog.show(
                    childFragmentManager, "Dialog"
                )
                // With this set, the back key and touches outside the dialog do not close it.
                mDialog.isCancelable = false
            }
        } catch (ex: Exception) {
        }
    }
}
