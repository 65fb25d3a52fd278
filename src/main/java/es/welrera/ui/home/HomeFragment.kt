/*
 * Shows one agent's merchants in four sections: a horizontal operator list and three paged
 * carousels for payment, voucher and car ticket groups. onAttach keeps the hosting MainActivity,
 * onCreate restores the agent and session after recreation, and onCreateView builds the adapters
 * and starts the first load. The fragment registers itself with HomeViewModel as its HomeView, and
 * the displaySuccessHome, displayFailSuccessHome and mInvalidSession overrides receive the
 * outcome. The companion's agent and session are shared by every instance and feed each request
 * and each OperatorFragment that is opened.
 */
package es.welrera.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.adapter.CarTicketViewPagerAdapter
import es.welrera.adapter.OperatorAdapter
import es.welrera.adapter.PaymentViewPagerAdapter
import es.welrera.adapter.VoucherViewPagerAdapter
import es.welrera.base.BaseAdapter
import es.welrera.base.BaseFragment
import es.welrera.base.BaseRV2Adapter
import es.welrera.base.BaseRV3Adapter
import es.welrera.base.BaseRV4Adapter
import es.welrera.data.vos.MerchantDataVO
import es.welrera.data.vos.MerchantListVO
import es.welrera.data.vos.MerchantVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.HomeView
import es.welrera.network.requests.GetMerchantListByAgentRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.HomeViewModel

/**
 * Of the four click interfaces, onClickEvent and onClick open OperatorFragment for the tapped
 * merchant, while onCarTicketClickEvent and onItemClick only toast its name.
 */
class HomeFragment : BaseFragment(), HomeView, BaseAdapter.OnViewHolderClickListener<MerchantVO>, BaseRV2Adapter.OnViewHolderClickListener<MerchantVO>, BaseRV3Adapter.OnViewHolderClickListener<MerchantVO>, BaseRV4Adapter.OnViewHolderClickListener<MerchantVO> {

    companion object {
        /**
         * These live in the companion, so each newInstance call overwrites the values that every
         * existing HomeFragment reads; passing a null agent or session throws at the !!.
         */
        var agent = ""
        var session = ""
        fun newInstance(agentId: String?,sessionId:String?): HomeFragment{
            agent = agentId!!
            session = sessionId!!
            return HomeFragment()
        }
    }

    private lateinit var textViewTopup: TextView

    private lateinit var textViewPayment: TextView

    private lateinit var textViewVoucher: TextView

    private lateinit var textViewCarTicket: TextView

    private lateinit var dotsIndicatorPayment: SpringDotsIndicator

    private lateinit var dotsIndicatorVoucher: SpringDotsIndicator

    private lateinit var dotsIndicatorCarTicket: SpringDotsIndicator

    private lateinit var vpPayment: ViewPager

    private lateinit var vpCarTicket: ViewPager

    private lateinit var vpVoucher: ViewPager

    // Getter renamed so it does not clash with Fragment.getActivity()
    @get:JvmName("getActivity_2")
    lateinit var activity : MainActivity

    /**
     * Assigned in onCreateView; onLoading dereferences it with !!, so a load can only start after
     * the view is created.
     */
    private var homeViewModel : HomeViewModel? = null

    private lateinit var operatorAdapter: OperatorAdapter

    private lateinit var vpPaymentAdapter: PaymentViewPagerAdapter

    private lateinit var vpVoucherAdapter: VoucherViewPagerAdapter

    private lateinit var vpCarTicketAdapter: CarTicketViewPagerAdapter

    /**
     * Holds group 0's merchants; the same list object is handed to operatorAdapter.setData, and it
     * is cleared before each refill.
     */
    private var operatorMerchantList: MutableList<MerchantVO> = mutableListOf()


    /**
     * Placeholder that is never shown, so its isAdded check in showErrorDialog passes on the first
     * error; it is then replaced by a fresh dialog each time.
     */
    var mDialog : AlertInformationDialog = AlertInformationDialog("Information","")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment the system recreates after process death gets no newInstance call, so the
        // companion values come back from its saved state.
        if (savedInstanceState != null && agent.isEmpty()) {
            // The default argument keeps the current value when the key is absent from the bundle.
            agent = savedInstanceState.getString("agent", agent)
            session = savedInstanceState.getString("session", session)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written on every save so that onCreate can restore them if the companion values were
        // lost.
        outState.putString("agent", agent)
        outState.putString("session", session)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        // Scoped to this fragment; setHomeViewList must run before onLoading so that results have
        // a view to reach.
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel!!.setHomeViewList(this)
        // activity is already set here because onAttach runs before onCreateView.
        operatorAdapter = OperatorAdapter(activity,this)
        root.findViewById<RecyclerView>(R.id.rvOperator).layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        root.findViewById<RecyclerView>(R.id.rvOperator).adapter=operatorAdapter

        vpPaymentAdapter = PaymentViewPagerAdapter(activity,this)
        root.findViewById<ViewPager>(R.id.vpPayment).adapter=vpPaymentAdapter
        // The indicator is bound only after the pager has its adapter, so it can read the page
        // count.
        root.findViewById<SpringDotsIndicator>(R.id.dots_indicator_payment).setViewPager(root.findViewById<ViewPager>(R.id.vpPayment))

        vpVoucherAdapter = VoucherViewPagerAdapter(activity,this)
        root.findViewById<ViewPager>(R.id.vpVoucher).adapter=vpVoucherAdapter
        root.findViewById<SpringDotsIndicator>(R.id.dots_indicator_voucher).setViewPager(root.findViewById<ViewPager>(R.id.vpVoucher))

        vpCarTicketAdapter = CarTicketViewPagerAdapter(activity,this)
        root.findViewById<ViewPager>(R.id.vpCarTicket).adapter=vpCarTicketAdapter
        root.findViewById<SpringDotsIndicator>(R.id.dots_indicator_car_ticket).setViewPager(root.findViewById<ViewPager>(R.id.vpCarTicket))

        // Starts the first merchant request; its result arrives through the HomeView callbacks
        // below.
        onLoading()

        textViewTopup = root.findViewById(R.id.tv_mTopup) as TextView
        textViewPayment = root.findViewById(R.id.tv_Payment) as TextView
        textViewVoucher = root.findViewById(R.id.tvVoucher) as TextView
        textViewCarTicket = root.findViewById(R.id.tvCarTicket) as TextView
        vpPayment = root.findViewById(R.id.vpPayment) as ViewPager
        vpCarTicket = root.findViewById(R.id.vpCarTicket) as ViewPager
        vpVoucher = root.findViewById(R.id.vpVoucher) as ViewPager
        dotsIndicatorPayment = root.findViewById(R.id.dots_indicator_payment) as SpringDotsIndicator
        dotsIndicatorVoucher = root.findViewById(R.id.dots_indicator_voucher) as SpringDotsIndicator
        dotsIndicatorCarTicket = root.findViewById(R.id.dots_indicator_car_ticket) as SpringDotsIndicator

        // Retrying repeats the same request with the current companion agent and session.
        root.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener {
            onLoading()
        }
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host is not MainActivity.
        activity = context as MainActivity
    }

    private fun onLoading(){
        view?.findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE
        // agent must parse as a Long, so an empty or non-numeric agent throws a
        // NumberFormatException here.
        val request = GetMerchantListByAgentRequest(agent)
        homeViewModel!!.getMerchantList(agent.toLong(),
            session,
            request)
    }


    /**
     * Ends the loading state in every case; isShow only decides whether the empty panel is
     * visible.
     */
    private fun showEmpty(isShow: Boolean){
        view?.findViewById<View>(R.id.vpLoading)?.visibility = View.GONE
        if(isShow){
            view?.findViewById<View>(R.id.vpEmpty)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<View>(R.id.vpEmpty)?.visibility = View.GONE
        }

    }

    override fun onCarTicketClickEvent(view: View, position: Int, item: MerchantVO?) {
        Toast.makeText(context,"${item?.name}",Toast.LENGTH_SHORT).show()
    }

    override fun onClickEvent(view: View, position: Int, item: MerchantVO?) {
        // A null item throws at the !!; the merchant id travels together with the shared agent and
        // session.
        activity.swapFragment(OperatorFragment.newInstance(item!!.id, agent,session),true,true)
    }

    override fun onItemClick(view: View, position: Int, item: MerchantVO?) {
        Toast.makeText(context,"${item?.name}",Toast.LENGTH_SHORT).show()
    }

    override fun onClick(view: View, position: Int, item: MerchantVO?) {
        activity.swapFragment(OperatorFragment.newInstance(item!!.id, agent,session),true,true)
    }

    override fun displaySuccessHome(message: String, dataList: MerchantDataVO) {
        if(dataList != null) {
            // A non-empty list is read by fixed index: 0 operators (top-up), 1 payment, 2 voucher,
            // 3 car ticket. A missing group hides its pager; null merchants in the first group
            // throw.
            if(dataList.merchantList.size >0) {

                // Clearing before addAll means a retry replaces the operators instead of appending
                // a second copy.
                if(operatorMerchantList.size>0){
                    operatorMerchantList.clear()
                }

                if(dataList.merchantList.size>0){
                    operatorMerchantList.addAll( dataList.merchantList[0].merchants!!)
                }

                // getOrNull combined with orEmpty turns a missing group or a null merchant list
                // into size 0, so the pager and its dots are hidden instead of throwing.
                if (dataList.merchantList.getOrNull(1)?.merchants.orEmpty().size > 0) {
                    vpPayment.visibility = View.VISIBLE
                    dotsIndicatorPayment.visibility = View.VISIBLE
                    vpPaymentAdapter.setData(dataList.merchantList[1].merchants!!)
                } else {
                    vpPayment.visibility = View.GONE
                    dotsIndicatorPayment.visibility = View.GONE
                }

                if (dataList.merchantList.getOrNull(2)?.merchants.orEmpty().size > 0) {
                    vpVoucher.visibility = View.VISIBLE
                    dotsIndicatorVoucher.visibility = View.VISIBLE
                    vpVoucherAdapter.setData(dataList.merchantList[2].merchants!!)
                } else {
                    vpVoucher.visibility = View.GONE
                    dotsIndicatorVoucher.visibility = View.GONE
                }

                if (dataList.merchantList.getOrNull(3)?.merchants.orEmpty().size > 0) {
                    vpCarTicket.visibility = View.VISIBLE
                    dotsIndicatorCarTicket.visibility = View.VISIBLE
                    // The car ticket adapter receives a new mutable copy, unlike the payment and
                    // voucher adapters.
                    vpCarTicketAdapter.setData(dataList.merchantList[3].merchants!!.toMutableList())
                } else {
                    vpCarTicket.visibility = View.GONE
                    dotsIndicatorCarTicket.visibility = View.GONE
                }

                // With only two groups, the top-up and payment titles are set, then reading
                // merchantList[2] throws IndexOutOfBoundsException, which is swallowed, so the
                // voucher and car ticket titles keep their previous text.
                try {
                    textViewTopup.text = dataList.merchantList[0].title
                    textViewPayment.text = dataList.merchantList[1].title
                    textViewVoucher.text = dataList.merchantList[2].title
                    textViewCarTicket.text = dataList.merchantList[3].title
                } catch (e: Exception) {}

                // When group 0 is empty, setData is skipped and the operator list keeps whatever
                // it showed before.
                if(operatorMerchantList.size>0){
                    operatorAdapter.setData(operatorMerchantList)
                }
                showEmpty(false)
            }else{
                showEmpty(true)
            }
        }
    }

    /**
     * The empty panel is shown first, then a blocking dialog explains the failure.
     */
    override fun displayFailSuccessHome(message: String, code: Int) {
        var message = message

        showEmpty(true)
        // Code 500 replaces the server message with the no-connection string; every other code
        // shows the message unchanged.
        if (code == 500) {
            message = getString(R.string.str_no_connection)
        }
        showErrorDialog("${message}")
    }

    override fun mInvalidSession(message: String, code: Int) {
        // Session expiry is handled entirely by Constants.switchInvalidSession using the host
        // activity.
        Constants.switchInvalidSession(activity,message)
    }

    override fun getMyContext(): Context {
        // Returns the application context, not the fragment's or activity's own context.
        return activity.applicationContext
    }

    private fun showErrorDialog(message: String) {
        try {
            // While a previous dialog is still added, a new error is dropped instead of stacking a
            // second dialog.
            if (!mDialog.isAdded) {
                val title = getString(R.string.str_warning)
                mDialog = AlertInformationDialog(title, message)
                mDialog.show(childFragmentManager, "Dialog")
                // Once set, back presses and taps outside the dialog no longer dismiss it.
                mDialog.isCancelable = false
            }
        } catch (e: Exception) {
        }

    }
}
