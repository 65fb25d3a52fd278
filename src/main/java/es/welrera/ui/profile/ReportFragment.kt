/*
 * Shows an agent's sales report for one month, optionally narrowed to a day range and filtered by
 * merchant, product and transaction type. The fragment acts as the ReportView for ReportViewModel.
 * onCreateView registers it and requests the merchant preload list, whose response fills the
 * merchant and type spinners. Picking a merchant requests its products, and a search sends the
 * filters and dates as a ReportRequest whose result fills the totals and the list. Agent id,
 * session and the month and day strings live in the companion object, so every instance shares
 * them. The day pickers share one calendar and are bounded by the month range that
 * defineStartDateEndDate computes; that function reads the view, so it runs only after
 * onCreateView.
 */
package es.welrera.ui.profile

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import es.welrera.R
import es.welrera.adapter.MerchantSpinnerAdapter
import es.welrera.adapter.ProductSpinnerAdapter
import es.welrera.adapter.ReportItemAdapter
import es.welrera.adapter.UserTypeSpinnerAdapter
import es.welrera.base.BaseRV2Adapter
import es.welrera.data.vos.MerchantItem
import es.welrera.data.vos.ProductItem
import es.welrera.data.vos.ReportVO
import es.welrera.data.vos.UserTypeVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.ReportView
import es.welrera.network.requests.MerchantIdRequest
import es.welrera.network.requests.ReportRequest
import es.welrera.network.responses.MerchantListPreloadResponse
import es.welrera.network.responses.ProductListByMerchantResponse
import es.welrera.network.responses.ReportResponse
import es.welrera.util.Constants
import es.welrera.util.monthpicker.YearMonthPickerDialog
import es.welrera.viewmodel.ReportViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReportFragment : Fragment(), BaseRV2Adapter.OnViewHolderClickListener<ReportVO>, ReportView {

    /**
     * These values are held at class level, not per instance. newInstance writes agentId and
     * session before the fragment exists, and onCreate falls back to the saved bundle only when
     * they are gone.
     */
    companion object {
        var agentId = ""
        var session = ""
        /**
         * startDate and endDate hold only the two-digit day of month, such as "01" to "31".
         * selectedDate holds the month as year-month, as in "yyyy-MM".
         */
        var startDate = ""
        var endDate = ""
        var selectedDate = ""
        /**
         * Both arguments are unwrapped with !!, so a null id or session throws here. The values
         * are stored in the companion object, not in fragment arguments.
         */
        fun newInstance(mAgentId: String?, sessionId: String?): ReportFragment {
            agentId = mAgentId!!
            session = sessionId!!
            return ReportFragment()
        }
    }

    var calendar = Calendar.getInstance()
    lateinit var reportViewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores from the bundle only when the companion has lost agentId, as after the process
        // is recreated; otherwise the companion values win. agentId must parse as a number, since
        // onCreateView and each search call toLong on it.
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

    /**
     * Puts an "All" merchant with id 0 at position 0, so spinner position 0 means no merchant
     * filter; the listener in onActivityCreated depends on this. With null data the merchant
     * spinner is left unchanged, and a null merchantList inside non-null data throws.
     */
    override fun showPreloadMerchantList(response: MerchantListPreloadResponse) {
        val list : MutableList<MerchantItem> = mutableListOf()
        val mMerchantItem = MerchantItem(0, "All", 0, 0)

        if (response.data != null) {
            list.add(mMerchantItem)
            for (item in response.data!!.merchantList!!) {
                list.add(item)
            }

            mSpinnnerMechantAdapter = MerchantSpinnerAdapter(mView.context, list)
            mSpinnerMerchant.adapter = mSpinnnerMechantAdapter

        }

        // The type spinner gets an adapter only when a transaction type list is present; otherwise
        // loadMonthlyReport sends type code 0.
        if(response.data != null) {
            if(response.data!!.transactionTypeList != null) {
                mSpinnerTypeAdapter = UserTypeSpinnerAdapter(mView.context, response.data!!.transactionTypeList!!)
                mView.findViewById<Spinner>(R.id.spinner_type).adapter = mSpinnerTypeAdapter
            }
        }
    }

    /**
     * Always rebuilds the product spinner with "All" (id 0) first, followed by the merchant's
     * products when data is present. A null productList inside non-null data throws.
     */
    override fun showProductsByMechant(response: ProductListByMerchantResponse) {
        val productItems : MutableList<ProductItem> = mutableListOf()

        val mMerchantItem = ProductItem(0, "All")
        productItems.add(mMerchantItem)

        if(response.data != null) {
            for(item in response.data!!.productList!!) {
                productItems.add(item)
            }
        }
        mSpinnerProductAdapter = ProductSpinnerAdapter(requireContext(), productItems)
        mSpinnerProduct.adapter = mSpinnerProductAdapter
    }

    lateinit var mView: View
    lateinit var mSpinnerMerchant: Spinner
    lateinit var mSpinnerProduct: Spinner
    lateinit var mSpinnnerMechantAdapter: MerchantSpinnerAdapter
    lateinit var mSpinnerProductAdapter: ProductSpinnerAdapter
    lateinit var mSpinnerTypeAdapter: UserTypeSpinnerAdapter
    /**
     * Placeholder so showErrorDialog can check isAdded before the first error; each shown error
     * replaces it with a new dialog.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    /**
     * Millisecond bounds of the selected month, used as min and max for both day pickers. They
     * stay 0 until defineStartDateEndDate first runs.
     */
    private var startDateRange: Long = 0
    private var endDateRange: Long = 0
    lateinit var rvReport: RecyclerView
    var pickDate: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_report, container, false)
        mView = view
        val cal = Calendar.getInstance()
        val sdfDate = SimpleDateFormat("MMMM yyyy", Locale.US)
        view.findViewById<TextView>(R.id.tv_MonthYear).text = sdfDate.format(cal.time)

        val formatter = SimpleDateFormat("yyyy-MM", Locale.US)
        val today = formatter.format(cal.time)
        // Each time the view is created, the shared month resets to the current month, in the same
        // year-month format the month picker writes.
        selectedDate = today

        mSpinnerMerchant = view.findViewById<Spinner>(R.id.spinner_merchant)
        mSpinnerProduct = view.findViewById<Spinner>(R.id.spinner_product)
        val startDate = view.findViewById<TextView>(R.id.tv_start_date)
        // Both day fields get their click handlers here, but their bounds are set later by
        // defineStartDateEndDate.
        onDateClick(startDate)

        val endDate = view.findViewById<TextView>(R.id.tv_end_date)
        onEndDateClick(endDate)

        reportViewModel = ViewModelProvider(this).get(ReportViewModel::class.java)
        reportViewModel.setViewReport(this)
        // The response arrives in showPreloadMerchantList, which sets the real merchant adapter.
        reportViewModel.loadMerchantList(agentId.toLong(), session) //load merchant preload list

        rvReport = view.findViewById(R.id.rv_report_list)

        rvReport.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        onClickViews(view)
        // Gives the adapter field a value before the preload response arrives, but this empty
        // adapter is never attached to the spinner.
        mSpinnnerMechantAdapter = MerchantSpinnerAdapter(requireContext(),  mutableListOf<MerchantItem>())

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Moves the shared calendar field to the last day of the current month, so both day
        // pickers first open there.
        defineStartDateEndDate(calendar)
        mSpinnerMerchant.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Position 0 is the "All" merchant, so the products reset to a single "All" entry
                // without a request. Any other position requests that merchant's products, and
                // showProductsByMechant handles the answer.
                if(position == 0) {
                    val productItems : MutableList<ProductItem> = mutableListOf()

                    val mMerchantItem = ProductItem(0, "All")
                    productItems.add(mMerchantItem)
                    mSpinnerProductAdapter = ProductSpinnerAdapter(activity!!, productItems)
                    mSpinnerProduct.adapter = mSpinnerProductAdapter

                }else {
                    val merchantId = mSpinnnerMechantAdapter.getItem(position)!!.id
                    val model: MerchantIdRequest = MerchantIdRequest(merchantId)
                    reportViewModel.loadProductByMerchant(agentId.toLong(), session, model)
                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }

    private fun onClickViews(view: View) {
        val textViewOther = view.findViewById<TextView>(R.id.tv_MonthYear)
        textViewOther.setOnClickListener {

            // A fresh calendar set to now, so the dialog opens at the current month, not the last
            // one picked.
            val calender = Calendar.getInstance()
            YearMonthPickerDialog(
                requireContext(), object : YearMonthPickerDialog.OnDateSetListener {
                    override fun onYearMonthSet(year: Int, month: Int) {
                        calender[Calendar.YEAR] = year
                        calender[Calendar.MONTH] = month
                        calender.set(year, month, calender[Calendar.DAY_OF_MONTH])

                        val sdfDate = SimpleDateFormat("MMMM yyyy", Locale.US)

                        requireView().findViewById<TextView>(R.id.tv_MonthYear).text = sdfDate.format(calender.time)

                        val formatter = SimpleDateFormat("yyyy-MM", Locale.US)
                        selectedDate = formatter.format(calender.time)
                        // The local calendar is passed, not the shared field. The start and end
                        // days reset to the picked month's first and last day, and the day pickers
                        // get that month's bounds.
                        defineStartDateEndDate(calender)
                        pickDate = "01/0" + (month+1) + "/" + year
                    }
                },
                calender,
                R.style.PickerDialogTheme
            ).show()
        }

        val ib_search = view.findViewById<AppCompatImageView>(R.id.ib_search)
        ib_search.setOnClickListener {
            // Shows the loading overlay. showReportSuccess, showReportFailed or showInvalidSession
            // hides it again, and the search button below does the same search.
            requireView().findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
            // selectedDate, startDate and endDate hold the month and the days shown on screen.
            loadMonthlyReport(selectedDate, startDate, endDate)
        }

        view.findViewById<MaterialButton>(R.id.bt_search).setOnClickListener {
            requireView().findViewById<View>(R.id.vpLoading).visibility = View.VISIBLE
            loadMonthlyReport(selectedDate, startDate, endDate)
        }
    }

    // Shows the first and last day of the calendar's month and limits the date pickers to that range
    fun defineStartDateEndDate(calendar: Calendar) {

        // Moves the given calendar to day 1 of its month. The caller's calendar itself changes, so
        // it ends on the month's last day.
        calendar.set(
            calendar.get(Calendar.YEAR), calendar.get
                (Calendar.MONTH), 1
        )
        // For a 30-day month this is 30, so adding 29 days from day 1 below lands on day 30.
        val lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        val sdfDate = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val sdfDate2 = SimpleDateFormat("dd", Locale.US)
        requireView().findViewById<TextView>(R.id.tv_start_date).text = sdfDate.format(calendar.time)
        // Only the day is stored, because the month goes to the request separately as
        // selectedDate.
        startDate = sdfDate2.format(calendar.time)
        startDateRange = calendar.timeInMillis

        calendar.add(Calendar.DATE, lastDate - 1)
        requireView().findViewById<TextView>(R.id.tv_end_date).text = sdfDate.format(calendar.time)
        endDate = sdfDate2.format(calendar.time)
        endDateRange = calendar.timeInMillis
    }

    override fun showReportSuccess(response: ReportResponse) {
        try {
            // The overlay is hidden first, so it is gone even if a later step throws into the
            // empty catch.
            requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
            // An empty total description shows all three amounts as "0 Ks", and the commission and
            // settlement descriptions are not read.
            if(response.data!!.totalAmountDesc.isEmpty()) {
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_total_amt).text =
                    "0 Ks"
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_discount_amt).text =
                    "0 Ks"
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_net_amt).text =
                    "0 Ks"
            }else {
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_total_amt).text =
                    response.data!!.totalAmountDesc
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_discount_amt).text =
                    response.data!!.totalCommissionAmountDesc
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_net_amt).text =
                    response.data!!.totalSettlementAmountDesc
            }
            // A new adapter is built on every success, replacing the previous list. An empty
            // report list hides the list and shows the no-result text.
            if(response.data!!.agentSaleReportList.size > 0) {
                val adapter = ReportItemAdapter(requireContext(), this)
                adapter.addData(response.data!!.agentSaleReportList)
                rvReport.adapter = adapter
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_no_result).visibility =
                    View.GONE
                rvReport.visibility = View.VISIBLE
            }else {
                rvReport.visibility = View.GONE
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_no_result).visibility =
                    View.VISIBLE
            }
        }catch (error: Exception) {

        }

    }

    override fun showInvalidSession(message: String, code: Int) {
        // Hides the overlay, then passes the message to Constants.switchInvalidSession with the
        // hosting activity.
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
        Constants.switchInvalidSession(requireActivity(), message)
    }

    override fun onItemClick(view: View, position: Int, item: ReportVO?) {

    }

    override fun showReportFailed(message: String, code: Int) {
        var message = message
        // Code 500 shows the no-connection string instead of the server message.
        if (code == 500) {
            message = getString(R.string.str_no_connection)
        }
        requireView().findViewById<View>(R.id.vpLoading).visibility = View.GONE
        showErrorDialog(message)
    }

    override fun getMyContext(): Context {
        return requireContext()
    }

    private fun loadMonthlyReport(month: String, startDate: String, endDate: String) {
        // Before the preload and product responses have set the adapters, or without a type list,
        // a spinner has no selection and its filter is sent as 0, the id of the "All" entries.
        val merchantId = (mSpinnerMerchant.selectedItem as? MerchantItem)?.id ?: 0
        // The product id is widened to Long for the request, while the merchant id and type code
        // are passed as they are.
        val productId = (mSpinnerProduct.selectedItem as? ProductItem)?.id?.toLong() ?: 0
        val typeCode = (mView.findViewById<Spinner>(R.id.spinner_type).selectedItem as? UserTypeVO)?.code ?: 0

        // agentId is parsed again here, so a value that is not numeric throws on every search.
        val model = ReportRequest(agentId.toLong(), month, startDate, endDate, merchantId, productId, typeCode)
        reportViewModel.loadReportList(agentId.toLong(), session, model)

    }

    /**
     * Both day pickers write into the same calendar field. The end picker therefore opens on the
     * last start day chosen, and the start picker on the last end day.
     */
    private fun onDateClick(textViewDate: TextView) {
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = monthOfYear
            calendar[Calendar.DATE] = dayOfMonth
            val myFormat = "dd MMM yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            val sdf2 = SimpleDateFormat("dd", Locale.US)
            startDate = sdf2.format(calendar.time)
            textViewDate.text = sdf.format(calendar.time)

        }
        textViewDate.setOnClickListener {
            val mDatePickerDialog: DatePickerDialog = DatePickerDialog(
                requireContext(), date,
                calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                calendar[Calendar.DATE]
            )

            // Keeps the choice inside the selected month. Before defineStartDateEndDate runs, both
            // bounds are 0.
            mDatePickerDialog.datePicker.minDate = startDateRange
            mDatePickerDialog.datePicker.maxDate = endDateRange

            mDatePickerDialog.show()
        }
    }

    /**
     * Same as onDateClick, except the chosen day goes to endDate and the end date field.
     */
    private fun onEndDateClick(textViewDate: TextView) {
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = monthOfYear
            calendar[Calendar.DATE] = dayOfMonth
            val myFormat = "dd MMM yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            val sdf2 = SimpleDateFormat("dd", Locale.US)
            endDate = sdf2.format(calendar.time)
            textViewDate.text = sdf.format(calendar.time)

        }
        textViewDate.setOnClickListener {
            val mDatePickerDialog: DatePickerDialog = DatePickerDialog(
                requireContext(), date,
                calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                calendar[Calendar.DATE]
            )
            mDatePickerDialog.datePicker.minDate = startDateRange
            mDatePickerDialog.datePicker.maxDate = endDateRange
            mDatePickerDialog.show()
        }
    }

    private fun showErrorDialog(message: String) {
        try {
            // Only one error dialog shows at a time: while one is added, later messages are
            // dropped. Because it is not cancelable, back presses and outside touches do not
            // dismiss it, and any exception from showing it is ignored.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(
                    getString(R.string.str_warning), message
                )
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.setCancelable(false)
            }
        } catch (ex: Exception) {
        }
    }
}
