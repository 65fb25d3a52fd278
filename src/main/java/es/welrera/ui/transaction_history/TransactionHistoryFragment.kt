package es.welrera.ui.transaction_history

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

import es.welrera.R
import es.welrera.adapter.HistoryVPAdatper
import es.welrera.base.BaseAdapter
import es.welrera.base.BaseFragment
import es.welrera.util.Constants
import es.welrera.util.monthpicker.YearMonthPickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TransactionHistoryFragment(
    private var agentsessionId: String = "",
    private var agentid: String = ""
) :
    BaseFragment(), BaseAdapter.OnViewHolderClickListener<String> {

    var calendarClick: calendarItemClickActionsListener? =null

    private var searchClick: historySearchClickListener? = null
    companion object {
        @JvmStatic
        fun newInstance(
            agentsessionId: String,
            agentid: String
        ): TransactionHistoryFragment {
            return TransactionHistoryFragment(agentsessionId, agentid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            agentsessionId = it.getString("agentsessionId", agentsessionId)
            agentid = it.getString("agentid", agentid)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentsessionId", agentsessionId)
        outState.putString("agentid", agentid)
    }
    lateinit var mView : View
    lateinit var mContext: Context

    /**
     * The host context must implement both listener interfaces; if it doesn't, the cast failure is
     * rethrown as a RuntimeException at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context
        try {
            calendarClick = mContext as calendarItemClickActionsListener
            searchClick = mContext as historySearchClickListener
        } catch (e: ClassCastException) {
            throw RuntimeException("$context must implement OnFragmentCommunicationListener")
        }

    }
    private lateinit var historyVPAdapter: HistoryVPAdatper
    /**
     * A single calendar is shared by the start and end pickers, so picking one date moves where
     * the other dialog opens.
     */
    var calendar = Calendar.getInstance()
    private var startDateRange: Long = 0
    private var endDateRange: Long = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView=inflater.inflate(R.layout.fragment_transaction_history, container, false)
        val mydate: Calendar = Calendar.getInstance()

        // Locale.US keeps English month names whatever the device language is.
        val sdf = SimpleDateFormat("MMMM yyyy", Locale.US)
        mView.findViewById<TextView>(R.id.tv_MonthYear).text = sdf.format(mydate.time)

        // For example, "2024-03". This is the month key shared through Constants.
        val selectedDate = SimpleDateFormat("yyyy-MM", Locale.US).format(mydate.time)

        Constants.chooseDate =selectedDate

        // These are the layout's initial texts, and defineStartDateEndDate overwrites them below.
        Constants.historyFromDate=mView.findViewById<TextView>(R.id.tv_start_date).text.toString()
        Constants.historyToDate=mView.findViewById<TextView>(R.id.tv_end_date).text.toString()

        historyVPAdapter = HistoryVPAdatper(activity!!, childFragmentManager, agentid,agentsessionId)
        Log.e("autoselected date:","..."+Constants.chooseDate)
        onClickViews(mView,mydate)

        mView.findViewById<ViewPager>(R.id.vpHistory).adapter = historyVPAdapter
        mView.findViewById<TabLayout>(R.id.tabLayoutTransHistory).setupWithViewPager(mView.findViewById<ViewPager>(R.id.vpHistory))
        onDateClick(mView.findViewById<TextView>(R.id.tv_start_date))
        onEndDateClick(mView.findViewById<TextView>(R.id.tv_end_date))
        // Runs after the views are inflated because it writes into tv_start_date and tv_end_date
        // through mView.
        defineStartDateEndDate(mydate)
        mView.findViewById<MaterialButton>(R.id.bt_search).setOnClickListener {
            val currentView = mView.findViewById<ViewPager>(R.id.vpHistory).currentItem

            // The month argument is always empty here. The dates are passed as the "dd MMM yyyy"
            // text shown in the fields.
            searchClick!!.onHistorySearchByDate(currentView,"",mView.findViewById<TextView>(R.id.tv_start_date).text.toString(),
                mView.findViewById<TextView>(R.id.tv_end_date).text.toString())

        }
        return mView
    }

    var startDate: String = ""
    var endDate: String = ""

    var pickDate: String? = ""
    private fun onClickViews(view: View,c: Calendar){

        view.findViewById<TextView>(R.id.tv_MonthYear).setOnClickListener {
            val calendarx = Calendar.getInstance()
            val dialog: YearMonthPickerDialog =
                YearMonthPickerDialog(
                    mContext,
                    object : YearMonthPickerDialog.OnDateSetListener {

                        @SuppressLint("SimpleDateFormat")
                        override fun onYearMonthSet(year: Int, month: Int) {
                            calendarx.set(Calendar.YEAR, year)
                            calendarx.set(Calendar.MONTH, month)
                            calendarx.set(year, month, calendarx.get(Calendar.DAY_OF_MONTH))

                            val sdf = SimpleDateFormat("MMMM yyyy", Locale.US)
                            // This needs the fragment's view to still exist when the dialog
                            // reports a choice.
                            this@TransactionHistoryFragment.view!!.findViewById<TextView>(R.id.tv_MonthYear).text = sdf.format(calendarx.time)

                            val selectedDate = SimpleDateFormat("yyyy-MM", Locale.US).format(calendarx.time)

                            // The host is told before the date fields are reset, so at this call
                            // Constants.historyFromDate and historyToDate still hold the previous
                            // range.
                            calendarClick?.onDateSelected(selectedDate,view.findViewById<ViewPager>(R.id.vpHistory).currentItem)
                            defineStartDateEndDate(calendarx)
                            // The month is 0-based, so it is shifted by one and zero-padded: month
                            // 2 of 2024 gives "01/03/2024".
                            var mmm = (month+1).toString()

                            if(mmm.length<2){
                                mmm="0"+mmm
                            }
                            pickDate = "01/"+mmm+"/"+year
                        }
                    },
                    calendarx, R.style.PickerDialogTheme
                )
            dialog.show()
        }
    }
    private fun onDateClick(textViewDate: TextView) {

        // creating a variable for our date picker dialog.
        @SuppressLint("SimpleDateFormat") val datePickerDialog = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            // on below line we are setting calendar
            // date, month and year.
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = monthOfYear
            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth

            // in below line we are creating a variable for date format.
            val dateFormat =
                SimpleDateFormat("dd MMM yyyy",Locale.US)
            // Only the two-digit day is kept, for example "07".
            startDate = SimpleDateFormat("dd",Locale.US).format(calendar.time)

            // in below line we are formatting
            // our selected date in our format.
            // on below line we are setting our
            // selected date in our text view.
            textViewDate.text = dateFormat.format(calendar.time)


            Constants.historyFromDate=textViewDate.text.toString()

        }

        // adding on click listener for our text view.
        textViewDate.setOnClickListener {
            // on below line we are creating a date picker dialog.
            val dialog = DatePickerDialog(
                activity!!, datePickerDialog,
                calendar.get(Calendar.YEAR), // on below line we have set our year
                calendar.get(Calendar.MONTH), // on below line we have set our month.
                calendar.get(Calendar.DAY_OF_MONTH) // on below line we have set our day.
            )

            // Limits the choice to the month set by defineStartDateEndDate, which runs in
            // onCreateView before any click can happen.
            dialog.datePicker.minDate=startDateRange
            dialog.datePicker.maxDate=endDateRange
            // at last we are displaying our date picker dialog.
            dialog.show()
        }
    }

    private fun onEndDateClick(textViewDate: TextView) {

        @SuppressLint("SimpleDateFormat") val datePickerDialog = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            // on below line we are setting calendar
            // date, month and year.
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = monthOfYear
            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth

            // in below line we are creating a variable for date format.
            val dateFormat = SimpleDateFormat("dd MMM yyyy",Locale.US)
            endDate = SimpleDateFormat("dd",Locale.US).format(calendar.time)
            // in below line we are formatting
            // our selected date in our format.
            // on below line we are setting our
            // selected date in our text view.
            textViewDate.text = dateFormat.format(calendar.time)

            Constants.historyToDate=textViewDate.text.toString()
        }

        // adding on click listener for our text view.
        textViewDate.setOnClickListener {
            // on below line we are creating a date picker dialog.
            val dialog = DatePickerDialog(
                activity!!, datePickerDialog,
                calendar.get(Calendar.YEAR), // on below line we have set our year
                calendar.get(Calendar.MONTH), // on below line we have set our month.
                calendar.get(Calendar.DAY_OF_MONTH) // on below line we have set our day.
            )
            // These are the same month bounds as the start picker, so both dates stay inside one
            // month.
            dialog.datePicker.minDate=startDateRange
            dialog.datePicker.maxDate=endDateRange
            // at last we are displaying our date picker dialog.
            dialog.show()
        }
    }
    override fun onClick(view: View, position: Int, item: String?) {

    }

    /**
     * The host receives the "yyyy-MM" month and the current tab index.
     */
    interface calendarItemClickActionsListener {
        fun onDateSelected(chooseDate: String,type: Int)
    }
    /**
     * vpPosition is the ViewPager's current tab index.
     */
    interface historySearchClickListener{
        fun onHistorySearchByDate(vpPosition:Int,month: String,startDate:String,endDate:String)
    }

    /**
     * Sets both date fields to the first and last day of calX's month and stores those bounds as
     * the pickers' min and max. It mutates calX, so callers' calendars end up on the month's last
     * day. For February 2024: 01 Feb 2024, then 29 - 1 = 28 days added, giving 29 Feb 2024.
     */
    fun defineStartDateEndDate (calX: Calendar){
        calX.set(calX[Calendar.YEAR], calX[Calendar.MONTH], 1)
        val dayInMonth = calX.getActualMaximum(Calendar.DAY_OF_MONTH)
        @SuppressLint("SimpleDateFormat") val sdfDown = SimpleDateFormat("dd MMM yyyy",Locale.US)
        mView.findViewById<TextView>(R.id.tv_start_date).text = sdfDown.format(calX.time).toString()
        Constants.historyFromDate=mView.findViewById<TextView>(R.id.tv_start_date).text.toString()

        // Keeps calX's time of day, so both bounds share the caller's current clock time.
        startDateRange=calX.timeInMillis
        // Adding days from day 1 reaches the last day, because the count is one less than the
        // month length.
        calX.add(Calendar.DATE, dayInMonth - 1)

        mView.findViewById<TextView>(R.id.tv_end_date).text = sdfDown.format(calX.time).toString()
        Constants.historyToDate=mView.findViewById<TextView>(R.id.tv_end_date).text.toString()
        endDateRange=calX.timeInMillis

    }

}
