/*
 * Shows a home screen of merchant sections fetched for one agent. onCreateView registers this
 * fragment as the HomeView of a HomeViewModel, attaches an operator grid and three view pagers,
 * and requests the merchant list. The view model answers through displaySuccessHome,
 * displayFailSuccessHome or mInvalidSession. The agent and session ids live in companion fields
 * that newInstance sets and the saved state restores, so every instance shares them. Taps from the
 * four adapter listener interfaces open OperatorFragment or the bus ticket web view, or show a
 * toast.
 */
package es.welrera.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import es.welrera.R
import es.welrera.activities.BusTicketWebviewActivity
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
import es.welrera.data.vos.MerchantVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.HomeView
import es.welrera.network.requests.GetMerchantListByAgentRequest
import es.welrera.util.Constants
import es.welrera.viewmodel.HomeViewModel

/**
 * Each adapter receives this fragment as its listener, so the fragment implements all four click
 * interfaces; which adapter fires which callback is decided inside those adapters.
 */
class HomeNewFragment : BaseFragment(),
    HomeView,
    BaseAdapter.OnViewHolderClickListener<MerchantVO>,
    BaseRV2Adapter.OnViewHolderClickListener<MerchantVO>,
    BaseRV3Adapter.OnViewHolderClickListener<MerchantVO>,
    BaseRV4Adapter.OnViewHolderClickListener<MerchantVO> {

    private lateinit var operatorAdapter: OperatorAdapter
    private lateinit var vpPaymentAdapter: PaymentViewPagerAdapter
    private lateinit var vpVoucherAdapter: VoucherViewPagerAdapter
    private lateinit var vpCarTicketAdapter: CarTicketViewPagerAdapter

    /**
     * Set by casting in onAttach, so the host must be a MainActivity; onCreateView reads it, which
     * works because onAttach runs first.
     */
    lateinit var activity: MainActivity
    private lateinit var homeViewModel: HomeViewModel

    /**
     * Backs the operator grid; it is cleared before each successful refill, so reloading does not
     * duplicate entries.
     */
    private val operatorMerchantList: MutableList<MerchantVO> = mutableListOf()

    private lateinit var textViewTopup: TextView
    private lateinit var textViewPayment: TextView
    private lateinit var textViewCarTicket: TextView
    private lateinit var textViewVoucher: TextView

    private lateinit var vpPayment: ViewPager
    private lateinit var vpCarTicket: ViewPager
    private lateinit var vpVoucher: ViewPager

    private lateinit var dotsIndicatorPayment: SpringDotsIndicator
    private lateinit var dotsIndicatorVoucher: SpringDotsIndicator
    private lateinit var dotsIndicatorCarTicket: SpringDotsIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment the system recreates after process death gets no newInstance call, so the
        // companion values come back from its saved state.
        if (savedInstanceState != null && agent.isEmpty()) {
            // The current value is the default, so a key missing from the bundle leaves agent and
            // session unchanged.
            agent = savedInstanceState.getString("agent", agent)
            session = savedInstanceState.getString("session", session)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agent", agent)
        outState.putString("session", session)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)

        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        // Registered before the first onLoading call so the result callbacks reach this fragment
        // instance.
        homeViewModel.setHomeViewList(this)

        operatorAdapter = OperatorAdapter(activity, this)
        view.findViewById<RecyclerView>(R.id.rvOperator).layoutManager = GridLayoutManager(activity,3)
        view.findViewById<RecyclerView>(R.id.rvOperator).adapter = operatorAdapter

        vpPaymentAdapter = PaymentViewPagerAdapter(activity, this)
        view.findViewById<ViewPager>(R.id.vpPayment).adapter = vpPaymentAdapter

        vpVoucherAdapter = VoucherViewPagerAdapter(activity, this)
        view.findViewById<ViewPager>(R.id.vpVoucher).adapter = vpVoucherAdapter

        vpCarTicketAdapter = CarTicketViewPagerAdapter(activity, this)
        view.findViewById<ViewPager>(R.id.vpCarTicket).adapter = vpCarTicketAdapter


        // The result callbacks use the text views, pagers and dots looked up below, so they must
        // arrive after onCreateView has returned.
        onLoading()

        textViewTopup= view.findViewById(R.id.tv_mTopup)
        textViewPayment = view.findViewById(R.id.tv_Payment)
        textViewVoucher = view.findViewById(R.id.tvVoucher)
        textViewCarTicket = view.findViewById(R.id.tvCarTicket)

        vpPayment = view.findViewById(R.id.vpPayment)
        vpCarTicket = view.findViewById(R.id.vpCarTicket)
        vpVoucher = view.findViewById(R.id.vpVoucher)

        dotsIndicatorPayment = view.findViewById(R.id.dots_indicator_payment)
        dotsIndicatorVoucher = view.findViewById(R.id.dots_indicator_voucher)
        dotsIndicatorCarTicket = view.findViewById(R.id.dots_indicator_car_ticket)

        // Repeats the same request with the shared agent and session; the loading panel now shows
        // because the view exists by the time a click happens.
        view.findViewById<MaterialButton>(R.id.btnTryAgain).setOnClickListener {
            onLoading()
        }

        return view

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity

    }

    private fun onLoading() {

        // The fragment view is not attached yet on the first call from onCreateView
        view?.findViewById<View>(R.id.vpLoading)?.visibility = View.VISIBLE

        val request = GetMerchantListByAgentRequest(agent)
        // The request keeps agent as a string while the call gets it as a Long, so agent must be a
        // decimal number; an empty agent makes toLong throw.
        homeViewModel.getMerchantList(agent.toLong(), session, request)

    }

    private fun showEmpty(isShow: Boolean) {

        // The loading panel is hidden in every case before the empty panel is toggled; requireView
        // throws if this runs after the view is destroyed.
        requireView().findViewById<View>(R.id.vpLoading)?.visibility = View.GONE

        if (isShow){

            requireView().findViewById<View>(R.id.vpEmpty)?.visibility = View.VISIBLE

        }else{

            requireView().findViewById<View>(R.id.vpEmpty)?.visibility = View.GONE

        }

    }

    override fun onCarTicketClickEvent(view: View, position: Int, item: MerchantVO?) {

        Toast.makeText(context, item?.name.toString(), Toast.LENGTH_SHORT).show()

    }

    override fun onClickEvent(view: View, position: Int, item: MerchantVO?) {

        // Needs a non-null item; the merchant id and the shared agent and session go to the
        // operator screen.
        activity.swapFragment(OperatorFragment.newInstance(item!!.id, agent, session), true, true)

    }

    override fun onItemClick(view: View, position: Int, item: MerchantVO?) {

        Toast.makeText(context, item?.name.toString(), Toast.LENGTH_SHORT).show()

    }

    override fun onClick(view: View, position: Int, item: MerchantVO?) {

        // 1000 and 2000 are ignored; 9000 is the bus ticket entry added in displaySuccessHome
        when(item!!.merchantType){
            1000,2000 -> {

            }
            9000 -> {
                goToBusTicket()
            }
            else -> {
                // Only this branch hides the host activity's header before opening the operator
                // screen; onClickEvent opens it with the header left as is.
                activity.headerLayout.visibility = View.GONE
                activity.swapFragment(OperatorFragment.newInstance(item.id, agent, session), true, true)
            }
        }
    }

    /**
     * Sections are read by position: 0 and 2 feed the operator grid, 1 the payment pager, 2 the
     * voucher pager and 3 the car ticket pager. With three sections, getOrNull(3) gives null,
     * tktAry is empty, and the car ticket pager and its dots are hidden.
     */
    override fun displaySuccessHome(message: String, dataList: MerchantDataVO) {
        if (dataList != null){
            if (dataList.merchantList.size > 0){
                operatorMerchantList.clear()

                when (true){

                    dataList.merchantList.size > 0 -> {
                        //operator
                        val mList = dataList.merchantList[0].merchants
                        // Section 0 must carry a non-null merchant list.
                        operatorMerchantList.addAll(mList!!)

                        // The same section 2 merchants also fill the voucher pager further down.
                        val gList = dataList.merchantList.getOrNull(2)?.merchants.orEmpty()
                        operatorMerchantList.addAll(gList)

                        // Bus Ticket
                        if (dataList.settingResponse != null &&
                            dataList.settingResponse.showBusTicket != null
                            && dataList.settingResponse.showBusTicket) {

                            // Adds a built-in entry with id and merchantType 9000, which onClick
                            // routes to goToBusTicket; it appears only when showBusTicket is true.
                            operatorMerchantList.add(
                                MerchantVO(
                                    9000,
                                    "Bus Ticket",
                                    "",
                                    null,
                                    1,
                                    merchantType = 9000
                                )
                            )

                        }

                    }
                    else -> {}
                }

                //payment
                val payAry = dataList.merchantList.getOrNull(1)?.merchants.orEmpty()
                // An empty or missing payment list hides both the pager and its dots.
                if (payAry.size <= 0) {
                    vpPayment.visibility = View.GONE
                    dotsIndicatorPayment.visibility = View.GONE
                } else vpPaymentAdapter.setData(payAry)

                //voucher
                val vchrAry = dataList.merchantList.getOrNull(2)?.merchants.orEmpty()
                if (vchrAry.size <= 0) {
                    vpVoucher.visibility = View.GONE
                    dotsIndicatorVoucher.visibility = View.GONE
                } else vpVoucherAdapter.setData(vchrAry)

                //ticket
                val tktAry = dataList.merchantList.getOrNull(3)?.merchants.orEmpty()
                if (tktAry.size <= 0) {
                    vpCarTicket.visibility = View.GONE
                    dotsIndicatorCarTicket.visibility = View.GONE
                } else vpCarTicketAdapter.setData(tktAry.toMutableList())

                // Titles are set in order, so with only two sections index 2 throws, the exception
                // is swallowed, and the voucher and car ticket labels keep their layout text.
                try {
                    textViewTopup.text = dataList.merchantList[0].title
                    textViewPayment.text = dataList.merchantList[1].title
                    textViewVoucher.text = dataList.merchantList[2].title
                    textViewCarTicket.text = dataList.merchantList[3].title
                } catch (e: Exception) {
                }

                // An empty operator list leaves whatever the grid held before.
                if (operatorMerchantList.size > 0) {
                    operatorAdapter.setData(operatorMerchantList)
                }

                showEmpty(false)
            } else {
                showEmpty(true)
            }
        }
    }

    override fun displayFailSuccessHome(message: String, code: Int) {
        showEmpty(true)

        var errMsg = message

        // A 500 code swaps the server message for the localized no-connection text; any other code
        // shows the message as received.
        if (code == 500){

            errMsg = getString(R.string.str_no_connection)

        }

        showErrorDialog(errMsg)

    }

    override fun mInvalidSession(message: String, code: Int) {

        // Handling of an expired session is left entirely to Constants.switchInvalidSession with
        // the host activity.
        Constants.switchInvalidSession(activity, message)

    }

    override fun getMyContext(): Context {
        // Returns the application context rather than the activity, so it stays valid beyond the
        // activity.
        return activity.applicationContext
    }


    /**
     * Starts as a placeholder that is never shown, so isAdded can be checked before the first real
     * dialog exists.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")
    private fun showErrorDialog(errMessage: String) {
        try {
            // A new dialog is built only while the previous one is not added, so repeated failures
            // show at most one dialog; exceptions from show are ignored.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), errMessage)
                mDialog.show(this.childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }

        } catch (_: Exception) {}
    }

    /**
     * Companion fields are shared by every instance, so creating another HomeNewFragment through
     * newInstance changes agent and session for all of them.
     */
    companion object {
        var agent: String = ""
        var session: String = ""

        fun newInstance(agentId: String?, sessionId: String?): HomeNewFragment {

            // Both arguments must be non-null or this throws before any fragment is created.
            agent = agentId!!
            session = sessionId!!

            return HomeNewFragment()
        }
    }

    private fun goToBusTicket() {
        // The bus ticket page opens only when an agent is known; the agent id goes into the page
        // URL as saleAgentId with a fixed user id of 1.
        if (agent != ""){
            val intent = Intent(activity, BusTicketWebviewActivity::class.java)
            intent.putExtra("url", "https://ticket.example/b2b_mobile_web/home.html?saleAgentId=$agent&saleAgentUserId=1")
            startActivity(intent)
        }else{
            Toast.makeText(activity, "Please check agent data ", Toast.LENGTH_SHORT).show()
        }

    }
}
