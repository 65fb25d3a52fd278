/*
 * Shows one agent's wallet top-up history for a chosen date in a list that supports
 * swipe-to-refresh and a try-again button. The agent, session and date live in companion fields
 * that every instance shares, so newInstance must set them before the view is created.
 * onCreateView registers the fragment as the view model's view, which is how results come back to
 * displaySuccessWalletTopup, displayFailWalletTopup or mInvalidSession. dateFilterForHistory
 * reloads the list from outside through a static view-model handle. That handle is set in
 * onCreateView and cleared in onDestroyView.
 */
package es.welrera.ui.transaction_history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.adapter.WalletTopupHistoryAdapter
import es.welrera.data.vos.WalletTopupHistoryDataVO
import es.welrera.data.vos.WalletTopupHistoryVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.WalletTopupView
import es.welrera.network.requests.WalletTopupHistoryRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.WalletToupViewModel

import java.io.IOException

class WalletTopupFragment : Fragment(), WalletTopupView {

    companion object {
        /**
         * Each call to newInstance overwrites these fields, so the most recent call decides the
         * agent, session and date for every instance.
         */
        var agent = ""
        var session = ""
        /**
         * The adapter sits in the companion, so its rows outlive any one view and are reused when
         * a new view attaches it.
         */
        var wAdapter: WalletTopupHistoryAdapter = WalletTopupHistoryAdapter(arrayListOf())
        /**
         * Lets dateFilterForHistory reach the live view model without an instance; it is null
         * while no view exists.
         */
        var wallethistoryViewModel: WalletToupViewModel? = null
        var selectedDate = ""

        /**
         * Both ids are forced non-null with !!, so a null agent or session throws here; the
         * fragment carries no arguments Bundle.
         */
        fun newInstance(mAgentId: String?, sessionId: String?, chooseDate: String): WalletTopupFragment {
            agent = mAgentId!!
            session = sessionId!!
            selectedDate = chooseDate
            return WalletTopupFragment()
        }

        /**
         * The date is stored before the null check, so a later refresh or try-again uses it even
         * when no request can be sent now. agent must hold a numeric string for toLong.
         */
        fun dateFilterForHistory(sdate: String) {
            this.selectedDate = sdate
            try {
                if (wallethistoryViewModel != null) {
                    val request = WalletTopupHistoryRequest(agent, sdate)
                    wallethistoryViewModel!!.getWalletHistoryData(agent.toLong(), session, request)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    lateinit var mContext: Context
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var walletViewModel: WalletToupViewModel? = null
    private var walletList: List<WalletTopupHistoryDataVO> = ArrayList()
    /**
     * An initial dialog gives showErrorDialog something to call isAdded on before any warning has
     * been shown.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.wallet_topup_fragment, container, false)
        // Registering this fragment as the view is what routes the request results back to the
        // display callbacks below.
        walletViewModel = ViewModelProvider(this).get(WalletToupViewModel::class.java)
        wallethistoryViewModel = walletViewModel
        walletViewModel!!.setWalletView(this)
        val layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvWalletTopup).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.rvWalletTopup).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rvWalletTopup).adapter = wAdapter
        // The first load uses whatever date is currently in the companion, from newInstance or a
        // later filter.
        onLoading(selectedDate)
        //SwipeRefresh UI refresh
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout)
        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).setOnRefreshListener {
            // Refresh and try-again both read selectedDate again at tap time, so they pick up a
            // date set by dateFilterForHistory.
            onLoading(selectedDate)
        }
        // Scheme colors for animation
        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_layout).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        view.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener {
            onLoading(selectedDate)
        }
        return view
    }

    private fun onLoading(selectedDate: String){
        val request = WalletTopupHistoryRequest(agent, selectedDate)
        walletViewModel!!.getWalletHistoryData(agent.toLong(), session, request)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroyView() {
        // The handle is cleared only if it still points at this fragment's view model, so a newer
        // instance's handle is left alone.
        if (wallethistoryViewModel === walletViewModel) {
            wallethistoryViewModel = null
        }
        super.onDestroyView()
    }

    /**
     * A non-empty list fills the adapter and hides the empty view and try-again. An empty list
     * clears the adapter and shows the empty view without try-again.
     */
    override fun displaySuccessWalletTopup(message: String, wdatalist: WalletTopupHistoryVO) {
        val size = wdatalist.walletTopupHistory.size
        if (size > 0) {
            wAdapter.setData(wdatalist.walletTopupHistory)
            swipeRefreshLayout.isRefreshing = false // Disables the refresh icon
            showEmpty(false,true)
        } else {
            wAdapter.setData(ArrayList())
            swipeRefreshLayout.isRefreshing = false // Disables the refresh icon
            showEmpty(true,false)
        }
    }


    /**
     * With code 500 the server message is replaced by the no-connection string; with any other
     * code, such as 400, the message is shown as given. Both the empty view and try-again are then
     * shown.
     */
    override fun displayFailWalletTopup(message: String, code: Int) {
        try {
            var mMessage = message
            if (code == 500) {
                mMessage = getString(R.string.str_no_connection)
            }
            swipeRefreshLayout.isRefreshing = false // Disables the refresh icon
            showErrorDialog(mMessage)
            showEmpty(true, true)
        }catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }


    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(activity!!, message)
    }

    override fun getMyContext(): Context {
        return activity!!.applicationContext
    }



    /**
     * wvpLoading is hidden on every call. isShow alone controls wvpEmpty and isShowTryAgain alone
     * controls btnTryAgain.
     */
    private fun showEmpty(isShow: Boolean, isShowTryAgain: Boolean) {
        view!!.findViewById<View>(R.id.wvpLoading)?.visibility = View.GONE
        if (isShow) {
            view!!.findViewById<View>(R.id.wvpEmpty)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.wvpEmpty)?.visibility = View.GONE
        }
        if (isShowTryAgain){
            view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.GONE
        }
    }

    /**
     * If a dialog is still added, the new message is dropped, so only one warning shows at a time.
     * The user must close it with its own controls.
     */
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {
                val mTitle = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(mTitle, message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception){

        }

    }

}
