/*
 * Shows an agent's balance history as ViewPager tabs under a month-and-year header, and lets the
 * user pick another month. onAttach stores the host context and requires it to implement
 * CalendarItemClickActionsListener; onCreateView later relies on both. Tapping the header opens a
 * year-month picker. A choice updates the header, reports a "yyyy-MM" string and the open tab
 * index to the host, and stores a day/month/year string in pickDate. The agent id and session id
 * reach the pager adapter and are kept across state saves. Each new view resets the shared
 * Constants.chooseDate to the current month.
 */
package es.welrera.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import es.welrera.R
import es.welrera.adapter.BalanceHistoryVPAdatper
import es.welrera.base.BaseAdapter
import es.welrera.base.BaseFragment
import es.welrera.util.Constants
import es.welrera.util.monthpicker.YearMonthPickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Both parameters have defaults, so the class can also be built with no arguments. After
 * recreation, the values come back from saved state in onCreate.
 */
class BalanceHistoryFragment(agentId: String? = null, sessionId: String = "") : BaseFragment(),
    BaseAdapter.OnViewHolderClickListener<String> {

    private var agentid: String? = agentId
    private var agentSessionId: String = sessionId
    lateinit var mContext: Context
    var pickDate: String? = ""
    private lateinit var balanceHistoryVPAdapter: BalanceHistoryVPAdatper
    private var calendarClick: CalendarItemClickActionsListener? = null

    companion object {
        @JvmStatic
        fun newInstance(agentId: String?, sessionId: String) = BalanceHistoryFragment(agentId, sessionId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on recreation. The current field value is the fallback when a key is
        // absent.
        savedInstanceState?.let {
            agentid = it.getString("agentid", agentid)
            agentSessionId = it.getString("agentSessionId", agentSessionId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentid", agentid)
        outState.putString("agentSessionId", agentSessionId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_blance_history, container, false)
        val calendar = Calendar.getInstance()
        // Locale.US keeps English month names in the header whatever the device language is.
        val simpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.US)
        view.findViewById<TextView>(R.id.tv_MonthYear).text = simpleDateFormat.format(calendar.time)
        val sdf = SimpleDateFormat("yyyy-MM", Locale.US)
        val currentDate: String = sdf.format(calendar.time)
        // This global is set to the current month each time the view is created, even after an
        // earlier pick.
        Constants.chooseDate = currentDate
        // Pages are built through childFragmentManager, so they live as children of this fragment
        // and receive the same agent and session ids.
        balanceHistoryVPAdapter = BalanceHistoryVPAdatper(activity!!, childFragmentManager, agentid, agentSessionId)
        onClickViews(view, calendar)
        view.findViewById<ViewPager>(R.id.vpHistory).adapter = balanceHistoryVPAdapter
        view.findViewById<TabLayout>(R.id.tabLayoutTransHistory)
            .setupWithViewPager(view.findViewById<ViewPager>(R.id.vpHistory))
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        try {
            // A host that does not implement the interface makes the cast fail, and attaching then
            // throws.
            calendarClick = mContext as CalendarItemClickActionsListener
        } catch (e: ClassCastException) {
            throw RuntimeException("$context must implement OnFragmentCommunicationListener")
        }
    }

    /**
     * The host receives the chosen "yyyy-MM" month and the index of the tab that was showing when
     * the month was picked.
     */
    interface CalendarItemClickActionsListener {
        fun onBalanceTransferDateSelected(chooseDate: String, type: Int)
    }

    /*region Onclick Event*/
    private fun onClickViews(view: View, c: Calendar) {
        view.findViewById<TextView>(R.id.tv_MonthYear).setOnClickListener {
            // A fresh calendar is made on each tap, so the picker always opens on today's month,
            // not on the last choice.
            val mCalendar = Calendar.getInstance()
            val onDateSetListener = object : YearMonthPickerDialog.OnDateSetListener {
                override fun onYearMonthSet(year: Int, month: Int) {
                    mCalendar[Calendar.YEAR] = year
                    mCalendar[Calendar.MONTH] = month
                    mCalendar[year, month] = mCalendar[Calendar.DAY_OF_MONTH]
                    val simpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.US)
                    view.findViewById<TextView>(R.id.tv_MonthYear).text = simpleDateFormat.format(mCalendar.time)
                    val selectedDate = SimpleDateFormat("yyyy-MM", Locale.US).format(mCalendar.time)
                    // The currentItem value tells the host which tab to reload for the chosen
                    // month.
                    calendarClick?.onBalanceTransferDateSelected(
                        selectedDate,
                        view.findViewById<ViewPager>(R.id.vpHistory).currentItem
                    )
                    // day/month/year with a two-digit month
                    pickDate = "01/".plus((month + 1).toString().padStart(2, '0')).plus("/").plus(year)
                }
            }
            // mCalendar sets the picker's starting month, and the listener above writes the chosen
            // year and month back into it.
            YearMonthPickerDialog(mContext, onDateSetListener, mCalendar, R.style.PickerDialogTheme).show()
        }
    }

    override fun onClick(view: View, position: Int, item: String?) {

    }
}
