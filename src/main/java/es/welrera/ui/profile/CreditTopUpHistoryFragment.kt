/*
 * Shows an agent's credit top-up history for one month in a swipe-to-refresh list. `newInstance`
 * stores agent and session in companion fields, and the fragment saves and restores them across
 * state loss. `onCreateView` registers the fragment as the ViewModel's view, attaches the shared
 * adapter and starts a load. Picking a month or pulling to refresh reloads the list. The ViewModel
 * answers through `displaySuccessCreditTopUpHistoryList`, `displayFailCreditTopUpHistoryList` or
 * `mInvalidSession`, which update the adapter, the spinner and the empty and retry views.
 */
package es.welrera.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton

import es.welrera.R
import es.welrera.adapter.CreditTopUpHistoryAdapter
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.CreditTopUpVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.CreditTopUpHistoryView
import es.welrera.network.requests.CreditTopUpHistoryRequest
import es.welrera.util.Constants
import es.welrera.util.monthpicker.YearMonthPickerDialog
import es.welrera.viewmodel.CreditTopUpHistoryViewModel

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CreditTopUpHistoryFragment : Fragment(), CreditTopUpHistoryView,
    BaseAdapter.OnViewHolderClickListener<CreditTopUpVO> {

    lateinit var mContext: Context
    /**
     * Placeholder dialog; `showErrorDialog` replaces it only while it is not added, so this
     * fragment shows at most one error dialog at a time.
     */
    var mDialog = AlertInformationDialog("Information", "")

    /**
     * Set after a month pick to the first day of that month as dd/MM/yyyy; for example, month
     * index 2 with year Y gives "01/03/Y".
     */
    var pickDate: String? = ""
    private lateinit var swipeLayout: SwipeRefreshLayout
    /**
     * Starts empty, so the first request is sent with an empty month; after a pick it holds the
     * month as "yyyy-MM".
     */
    internal var mSelectedMonth = ""
    private var mCreditTopUpList: List<CreditTopUpVO> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only when the companion agent is empty, which happens when the static values
        // were lost; otherwise the values set by `newInstance` are kept.
        if (savedInstanceState != null && agent.isEmpty()) {
            agent = savedInstanceState.getString("agent", agent)
            session = savedInstanceState.getString("session", session)
        }
    }

    /**
     * Copies the companion values into the bundle so that `onCreate` can bring them back after the
     * process is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agent", agent)
        outState.putString("session", session)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.credit_topup_history_, container, false)

        // The ViewModel is kept in a companion field, and `onLoading` dereferences it with !!, so
        // a load started before this line would throw.
        mCreditTopUpHistoryViewModel =
            ViewModelProvider(this).get(CreditTopUpHistoryViewModel::class.java).apply {
                setViewCreditTopUpHistoryList(this@CreditTopUpHistoryFragment)
            }

        view.findViewById<RecyclerView>(R.id.rv_credittopuphistory).layoutManager = LinearLayoutManager(context)
        // The adapter is a companion object shared by all instances, so a recreated fragment first
        // shows the rows of the last result.
        view.findViewById<RecyclerView>(R.id.rv_credittopuphistory).adapter = mCreditTopUpHistoryAdapter //set adapter

        onLoading() //load credit top up history list data

        //Calendar View
        val instance = Calendar.getInstance()
        // Uses the default locale, while the label written after a pick uses Locale.US, so the
        // month name can change language.
        val defaultMonth = SimpleDateFormat("MMMM yyyy")
        view.findViewById<TextView>(R.id.tvMonthYear).text = defaultMonth.format(instance.time)

        onClickViews(view)
        view.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener { onLoading() }

        swipeLayout = view.findViewById(R.id.swipeContainer)
        view.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            onLoading()
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light)

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    internal fun onLoading() {
        //Credit Top Up History
        val mCreditTopUpHistoryRequest = CreditTopUpHistoryRequest(agent, mSelectedMonth)
        // `agent.toLong()` throws NumberFormatException when agent is empty or not numeric.
        mCreditTopUpHistoryViewModel!!.getCreditTopUpHistoryList(agent.toLong(), session, mCreditTopUpHistoryRequest)
    }

    private fun onClickViews(view: View) {

        view.findViewById<TextView>(R.id.tvMonthYear).setOnClickListener {

            // A new Calendar is made on each click, so the picker opens at the current month, not
            // the last month picked.
            val instance = Calendar.getInstance()

            val pickerListener = object : YearMonthPickerDialog.OnDateSetListener {
                override fun onYearMonthSet(year: Int, month: Int) {
                    // `month` is zero-based like Calendar.MONTH, which is why `pickDate` adds one.
                    instance[Calendar.YEAR] = year
                    instance[Calendar.MONTH] = month

                    val mSelectedDate = SimpleDateFormat("MMMM yyyy", Locale.US)
                    requireView().findViewById<TextView>(R.id.tvMonthYear).text = mSelectedDate.format(instance.time)

                    mSelectedMonth = SimpleDateFormat("yyyy-MM").format(instance.time)
                    pickDate = "01/${(month + 1).toString().padStart(2, '0')}/$year"
                    // Reloads with the new `mSelectedMonth`.
                    onLoading()
                }
            }

            val dialog = YearMonthPickerDialog(mContext, pickerListener, instance, R.style.PickerDialogTheme)
            dialog.show()
        }
    }

    override fun displaySuccessCreditTopUpHistoryList(
        message: String,
        dataLists: List<CreditTopUpVO>
    ) {
        // Every result replaces the adapter data and stops the refresh spinner; an empty result
        // shows the empty view without the retry button.
        mCreditTopUpHistoryAdapter.setData(dataLists)
        swipeLayout.isRefreshing = false
        if (dataLists.isNotEmpty()) {
            showEmpty(isShow = false, isShowTryAgain = true)

        } else showEmpty(isShow = true, isShowTryAgain = false)
    }

    /**
     * A failure stops the spinner, shows the message in a dialog, and shows the empty view with
     * the retry button; only IOException and NullPointerException are caught.
     */
    override fun displayFailCreditTopUpHistoryList(message: String, code: Int) {
        try {
            swipeLayout.isRefreshing = false
            showErrorDialog(message)
            showEmpty(isShow = true, isShowTryAgain = true)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun mInvalidSession(message: String, code: Int) {
        // Passes the session expiry to `Constants.switchInvalidSession`; `activity!!` throws if
        // the fragment is detached.
        Constants.switchInvalidSession(activity!!, message)
    }

    override fun getMyContext(): Context {
        return activity!!.applicationContext
    }

    override fun onClick(view: View, position: Int, item: CreditTopUpVO?) {
        // Tapping a row shows its `paymentTypeName` in a toast; a null item throws.
        Toast.makeText(activity!!.applicationContext, item!!.paymentTypeName, Toast.LENGTH_SHORT).show()
    }

    private fun showEmpty(isShow: Boolean, isShowTryAgain: Boolean) {
        // The loading view is hidden on every outcome; an answer that arrives after the view is
        // gone changes nothing.
        view?.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        if (isShow) {
            view?.findViewById<View>(R.id.vpEmpty)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.vpEmpty)?.visibility = View.GONE
        }

        if (isShowTryAgain) view?.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.VISIBLE
        else view?.findViewById<MaterialButton>(R.id.btnTryAgain)?.visibility = View.GONE
    }

    private fun showErrorDialog(message: String) {
        try {
            // Skips a new dialog while one is already showing.
            if (!mDialog.isAdded) {
                val warning = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(warning, message)
                mDialog.show(childFragmentManager, "Dialog")
                // Set after `show`, so the user must close the error dialog with its own controls.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }
    }


    companion object {

        /**
         * Static state shared by all instances of this fragment; each `newInstance` call
         * overwrites agent and session.
         */
        var mCreditTopUpHistoryViewModel: CreditTopUpHistoryViewModel? = null
        @JvmStatic
        var agent = ""
        var session = ""
        var mCreditTopUpHistoryAdapter = CreditTopUpHistoryAdapter(arrayListOf())

        /**
         * Stores the arguments in the companion before building the fragment; a null agent or
         * session throws at the !! checks.
         */
        fun newInstance(agent: String?, session: String?): CreditTopUpHistoryFragment {
            this.agent = agent!!
            this.session = session!!
            return CreditTopUpHistoryFragment()
        }
    }
}
