/*
 * Shows a distributor's commission report for one month and a day range within it. newInstance
 * puts the agent id and session into companion fields, and every instance shares these fields, as
 * it does the day and month strings. onCreateView binds the activity-scoped view model and wires
 * the month picker, the two day pickers and the search button. onActivityCreated then calls
 * defineStartDateEndDate, which sets the current month's full range. Search passes the month and
 * day strings through loadMonthlyDistributorReport to the view model, which answers through one of
 * the three show callbacks, and each of them hides the loading overlay.
 */
package es.welrera.ui.profile

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.welrera.R
import es.welrera.adapter.DistributorReportAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.DistributorCommisionItem
import es.welrera.data.vos.DistributorReportListDataVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.DistributorReportView
import es.welrera.network.requests.DistributorAgentRequest
import es.welrera.util.Constants
import es.welrera.util.monthpicker.YearMonthPickerDialog
import es.welrera.viewmodel.DistributorReportViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DistributorReportFragment : Fragment(), DistributorReportView, BaseRV2Adapter.OnViewHolderClickListener<DistributorCommisionItem> {

    /**
     * Taken from the activity's ViewModelProvider, so other fragments in the same activity get the
     * same instance.
     */
    lateinit var mViewModel : DistributorReportViewModel
    lateinit var rvReport : RecyclerView
    /**
     * Both day pickers open on this calendar and write to it, so a start-date pick moves the date
     * the end picker opens on.
     */
    var calendar = Calendar.getInstance()
    /**
     * This first instance is never shown, so it passes the isAdded check the first time
     * showErrorDialog runs.
     */
    var mDialog = AlertInformationDialog("Information", "")
    var pickDate: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only when the companion agentId is empty, meaning the static values were lost;
        // if they survived, they win over the saved bundle.
        if (savedInstanceState != null && agentId.isEmpty()) {
            agentId = savedInstanceState.getString("agentId", agentId)
            session = savedInstanceState.getString("session", session)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentId", agentId)
        outState.putString("session", session)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view =  inflater.inflate(R.layout.fragment_distributor_report, container, false)

        // ViewModel
        mViewModel = ViewModelProvider(requireActivity()).get(DistributorReportViewModel::class.java)
        mViewModel.setViewDistributorReport(this@DistributorReportFragment)

        val calendar = Calendar.getInstance()
        val currentMonthSDF = SimpleDateFormat("MMMM yyyy")
        view.findViewById<TextView>(R.id.tv_MonthYear).text = currentMonthSDF.format(calendar.getTime())

        onClickViews(view)

        onDateClick(view.findViewById<TextView>(R.id.tv_start_date))
        onEndDateClick(view.findViewById<TextView>(R.id.tv_end_date))


        rvReport = view.findViewById(R.id.rv_report_list) as RecyclerView
        rvReport.layoutManager= LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        defineStartDateEndDate(calendar)
    }

    private fun onClickViews(view: View){

        view.findViewById<TextView>(R.id.tv_MonthYear).setOnClickListener{

            val mCalendar: Calendar = Calendar.getInstance()

            val dialog = YearMonthPickerDialog(
                requireActivity(),
                object : YearMonthPickerDialog.OnDateSetListener {
                    override fun onYearMonthSet(year: Int, month: Int) {
                        mCalendar[Calendar.YEAR] = year
                        mCalendar[Calendar.MONTH] = month
                        // Sets the year, the month and the day of month together, with the day
                        // taken from mCalendar itself.
                        mCalendar[year, month] = mCalendar[Calendar.DAY_OF_MONTH]
                        val sdf = SimpleDateFormat("MMMM yyyy", Locale.US)
                        requireView().findViewById<TextView>(R.id.tv_MonthYear).text = sdf.format(mCalendar.time)
                        // request value, e.g. 2021-06
                        val sdf1 = SimpleDateFormat("yyyy-MM", Locale.US)
                        selectedDate = sdf1.format(mCalendar.time)
                        defineStartDateEndDate (mCalendar)
                        // The month is zero-based, so June 2021 arrives as month 5, year 2021 and
                        // gives "01/06/2021".
                        pickDate = "01/"+ (month+1).toString().padStart(2, '0') + "/"+ year

                    }
                },
                mCalendar,
                R.style.PickerDialogTheme
            )

            dialog.show()

        }

        view.findViewById<AppCompatImageView>(R.id.ib_search).setOnClickListener{

            // Stays visible until showDistributorReportList, showReportFailed or
            // showInvalidSession hides it.
            requireView().findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE

            // The month and the days shown on screen are sent.
            loadMonthlyDistributorReport(selectedDate, startDate, endDate)

        }

    }

    /**
     * Success callback from the view model; it fills the four commission totals and then the list
     * or the empty-state text.
     */
    override fun showDistributorReportList(reportData: DistributorReportListDataVO) {

        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE

        Toast.makeText(requireActivity(), reportData.totalCommissionAmountDesc, Toast.LENGTH_SHORT).show()

        requireView().findViewById<AppCompatTextView>(R.id.tv_total_commission_amt).text = reportData.totalCommissionAmountDesc
        requireView().findViewById<AppCompatTextView>(R.id.tv_sale_commission_amt).text = reportData.saleCommissionAmountDesc
        requireView().findViewById<AppCompatTextView>(R.id.tv_transfer_commission_amt).text = reportData.moneyTransferCommissionAmountDesc
        requireView().findViewById<AppCompatTextView>(R.id.tv_wallet_commission_amt).text = reportData.walletCommissionAmountDesc


        if (reportData.distributorCommissionList.size > 0) {
            // A new adapter is built for every result, so the previous rows are replaced, not
            // appended to.
            val customAdapter = DistributorReportAdapter(requireActivity(),this)
            // The list is cast to MutableList before addData gets it; the cast fails at runtime if
            // the list object is not mutable.
            customAdapter.addData( reportData.distributorCommissionList as MutableList<DistributorCommisionItem>)
            rvReport.adapter = customAdapter
            requireView().findViewById<AppCompatTextView>(R.id.tv_no_result).visibility = View.GONE
            rvReport.visibility = View.VISIBLE
        } else {
            rvReport.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_no_result).visibility = View.VISIBLE
        }

    }

    override fun showReportFailed(message: String, code: Int) {
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
        showErrorDialog(message)
    }

    override fun showInvalidSession(message: String, code: Int) {
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
        // Constants.switchInvalidSession receives the server message once the overlay is hidden.
        Constants.switchInvalidSession(requireActivity(), message)
    }

    override fun getMyContext(): Context {
        return requireContext()
    }

    // WebServices Loading
    private fun loadMonthlyDistributorReport (month: String, startDate : String, endDate : String) {

        // agentId.toLong() throws NumberFormatException if the static id is empty or not numeric,
        // and then no request is sent.
        var request = DistributorAgentRequest(agentId.toLong(), month, startDate, endDate)
        mViewModel.loadDistributorReportList(agentId.toLong(), session, request)

    }

    // Moves the calendar to the first day of its month and limits the date pickers to that month
    fun defineStartDateEndDate (calendar: Calendar) {


        // Only the day of month changes to 1, and the year and month stay. The calendar passed in
        // is mutated, so the caller's object ends on the month's last day.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] = 1

        // Read after the move to day 1; for June 2021 this is 30.
        val dayInMonth: Int = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)


        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy")
        val simpleDateFormat1 = SimpleDateFormat("dd")

        // start date
        requireView().findViewById<TextView>(R.id.tv_start_date).text = simpleDateFormat.format(calendar.time)
        selectedDate = SimpleDateFormat("yyyy-MM", Locale.US).format(calendar.time)
        // The start and end strings hold the day of month only, e.g. "01"; the month travels
        // separately in selectedDate as "yyyy-MM".
        startDate = simpleDateFormat1.format(calendar.time)
        // Epoch milliseconds of the first day. Both day pickers use it as their minimum date.
        startDateRange = calendar.time.time

        // Adds dayInMonth - 1, so with 30 days, 1 June plus 29 is 30 June and endDate becomes
        // "30".
        calendar.add(Calendar.DAY_OF_MONTH, dayInMonth - 1)

        requireView().findViewById<TextView>(R.id.tv_end_date).text = simpleDateFormat.format(calendar.time)
        endDate = simpleDateFormat1.format(calendar.time)
        endDateRange = calendar.time.time

    }

    /**
     * Both bounds stay 0 until defineStartDateEndDate first runs from onActivityCreated.
     */
    private var startDateRange: Long = 0
    private var endDateRange: Long = 0

    /**
     * Wires the start-day picker. A pick changes only the day string and the label, not the month
     * range or selectedDate.
     */
    private fun onDateClick(textViewDate: TextView) {
        val date =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val simpleDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US);
                val simpleDateFormat1 = SimpleDateFormat("dd");

                startDate = simpleDateFormat1.format(calendar.time)

                textViewDate.setText(simpleDateFormat.format(calendar.time))
            }
        textViewDate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                requireActivity(),
                date,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            // Keeps the pick inside the range from the last defineStartDateEndDate call. A month
            // pick moves this range but not the shared calendar field.
            datePickerDialog.datePicker.minDate = startDateRange
            datePickerDialog.datePicker.maxDate = endDateRange
            datePickerDialog.show()
        }
    }

    /**
     * Works the same way as onDateClick, but writes the picked day to endDate in this companion
     * and in ReportFragment's companion.
     */
    private fun onEndDateClick(textViewDate: TextView) {
        val date =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val simpleDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US);
                val simpleDateFormat1 = SimpleDateFormat("dd");

                // Writes into another fragment's companion field, so that class gets the same day
                // string as this one.
                ReportFragment.endDate = simpleDateFormat1.format(calendar.time)
                endDate = simpleDateFormat1.format(calendar.time)

                textViewDate.setText(simpleDateFormat.format(calendar.time))
            }
        textViewDate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                requireActivity(), date,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.datePicker.minDate = startDateRange
            datePickerDialog.datePicker.maxDate = endDateRange
            datePickerDialog.show()
        }
    }

    private fun showErrorDialog(message : String) {

        try {
            // Shows only one dialog at a time. While one is added, a new error message is dropped
            // without being shown.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Row clicks from DistributorReportAdapter arrive here and have no effect.
     */
    override fun onItemClick(view: View, position: Int, item: DistributorCommisionItem?) {

    }

    /**
     * These values live for the whole process and are not tied to one fragment, so a later
     * newInstance changes them for every existing instance too.
     */
    companion object {

        var agentId = ""
        var session= ""
        var startDate = ""
        var endDate = ""
        var selectedDate = ""

        /**
         * The !! operators throw NullPointerException on a null id or session before any fragment
         * is created.
         */
        fun newInstance(mAgentId: String?, sessionId : String?): DistributorReportFragment {

            agentId = mAgentId!!
            session = sessionId!!
            return DistributorReportFragment()
        }
    }

}
