/*
 * Shows the home screen inside MainActivity: a four-item header grid, shortcut icons with matching
 * labels, and a banner pager. Each resume or pull-to-refresh asks ProfileViewModel for the agent
 * profile. A successful profile stores the account level and then requests home data from
 * V2HomeViewModel, whose success fills the banner pager. The stored account level gates most
 * shortcuts through canClickEvent. Those shortcuts therefore do nothing until a profile has
 * arrived. The fragment must attach to a MainActivity, and onCreateView must build both view
 * models, before onResume starts the first load.
 */
package es.welrera.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import es.welrera.R
import es.welrera.activities.AgentLocationMapActivity
import es.welrera.activities.BillPaymentActivity
import es.welrera.activities.BusTicketWebviewActivity
import es.welrera.activities.ContactListActivity
import es.welrera.activities.GiftCardActivity
import es.welrera.activities.MainActivity
import es.welrera.activities.QrImageActivity
import es.welrera.activities.TopUpActivity
import es.welrera.adapter.V2AdAdapter
import es.welrera.adapter.V2HomeHeaderAdapter
import es.welrera.base.BaseFragment
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.HomeBannerVO
import es.welrera.data.vos.HomeHeaderItemVO
import es.welrera.data.vos.HomeVO
import es.welrera.data.vos.ProfileVO
import es.welrera.delegates.HomeDelegate
import es.welrera.dialog.AlertInformationDialog
import es.welrera.mvp.views.ProfileView
import es.welrera.mvp.views.V2HomeView
import es.welrera.network.EndPoints
import es.welrera.network.requests.AgentProfileRequest
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.ProfileViewModel
import es.welrera.viewmodel.V2HomeViewModel

import kotlinx.android.synthetic.main.fragment_v2_home.view.*

class V2HomeFragment : BaseFragment(), HomeDelegate, ProfileView, V2HomeView {

        // Inflated in onCreateView; every view lookup goes through it, so reading it before then
        // throws because it is lateinit.
        lateinit var mView: View
        lateinit var mAdapter: V2HomeHeaderAdapter
        // Set by a cast in onAttach, so attaching this fragment to any other activity type throws
        // ClassCastException.
        lateinit var mActivity: MainActivity
        lateinit var mProfileViewModel: ProfileViewModel
    lateinit var mHomeViewModel: V2HomeViewModel

    private var userShopingId = 0
    // Read once from preferences when the fragment is constructed; if it is null, the QR header
    // item does nothing.
    val userAgent = PreferenceUtils.getAgentUser()
    private var userShopingMsg = ""

    var mDialog = AlertInformationDialog("Information", "")
    // Null until the first profile succeeds; while null, canClickEvent refuses silently, without
    // the access-denied toast.
    var currentAccountLevel:String? = null


    // agent and session live on the companion object, so every instance shares them and they
    // outlast fragment recreation; newInstance overwrites both and throws on a null argument
    // through !!.
    companion object {
        var agent = ""
        var session = ""
        fun newInstance(agentId: String?, sessionId: String?): V2HomeFragment {
            agent = agentId!!
            session = sessionId!!
            return V2HomeFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_v2_home, container, false)
        // Starts with the spinner off; pulling down reloads the profile, and the spinner is
        // cleared again in both profile callbacks.
        mView.refreshLayout.isRefreshing = false
        mView.refreshLayout.setOnRefreshListener {
            onLoadingProfileData()
        }
        // initLayout has to run here, before onResume, because onLoadingProfileData calls
        // mProfileViewModel.
        initLayout()
        onClickEvent()
        return mView
    }

    override fun onResume() {
        super.onResume()
        onLoadingProfileData()
    }

    // Shows the loading bar and sends the stored agent's id and session; the answer comes back
    // through displaySuccessProfile or displayFailProfile. The !! throws if no agent has been
    // saved in preferences.
    private fun onLoadingProfileData() {
        showLoading()
        val mAgentData = PreferenceUtils.getAgentUser()!!
        val mAgentProfileRequest = AgentProfileRequest(mAgentData.agentId)
        mProfileViewModel.getAgentProfileData(
            mAgentData.agentId.toLong(),
            mAgentData.sessionId,
            "2.8",
            1, mAgentProfileRequest
        )
    }

    // The ids 1 to 4 are the keys that onTapHeaderItem switches on, so changing an id or its order
    // changes which action a tile runs.
    private fun setUpHeaderItem(): List<HomeHeaderItemVO> {
        val mutableList = mutableListOf<HomeHeaderItemVO>()
        mutableList.add(HomeHeaderItemVO(1, getString(R.string.item_pay), R.drawable.ic_home_header_pay))
        mutableList.add(HomeHeaderItemVO(2, getString(R.string.item_topup), R.drawable.ic_home_header_top_up))
        mutableList.add(HomeHeaderItemVO(3, getString(R.string.item_merchant), R.drawable.ic_home_header_merchant))
        mutableList.add(HomeHeaderItemVO(4, getString(R.string.item_my_qr), R.drawable.ic_home_header_my_qr))
        return mutableList
    }

            private fun initLayout() {
                // Both view models are scoped to this fragment and register it as their view, so
                // their results return to the callbacks below.
                mProfileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
                mProfileViewModel.setViewforProfile(this)

                mHomeViewModel = ViewModelProvider(this).get(V2HomeViewModel::class.java)
                mHomeViewModel.setHomeView(this)

                mAdapter = V2HomeHeaderAdapter(this)
                mView.rvHeaderCategory.apply {
                    // A span count of 4 puts the four header items in a single row.
                    layoutManager = GridLayoutManager(requireContext(),4)
                    setHasFixedSize(true)
                    adapter = mAdapter
                }
                mAdapter.setNewData(setUpHeaderItem())
            }

    // An empty list hides both the pager and the dots. A non-empty list gets a fresh V2AdAdapter
    // on each call, replacing the previous one.
    private fun  setUpBanner(mList:List<HomeBannerVO>){
        if(mList.size> 0){
            mView.vpBanner.visibility = View.VISIBLE
            mView.dots_indicator.visibility = View.VISIBLE

            val adapter = V2AdAdapter(mActivity)
            adapter.setItem(mList)

            mView.vpBanner.adapter = adapter
            mView.dots_indicator.setViewPager(mView.vpBanner)
            // With clipToPadding off, the 80-pixel side padding lets neighbouring banners peek in
            // at both edges, with 30 pixels between pages.
            mView.vpBanner.clipToPadding = false
            mView.vpBanner.setPadding(80, 0, 80, 0)
            mView.vpBanner.pageMargin = 30
        }else{
            mView.vpBanner.visibility = View.GONE
            mView.dots_indicator.visibility = View.GONE
        }
    }

    // Each icon and its label run the same action; history and nearby open without the
    // canClickEvent gate, while every other shortcut needs it.
    private fun onClickEvent() {
        mView.ivHistory.setOnClickListener {
            mActivity.clickHistory()
        }

        mView.lblHistory.setOnClickListener {
            mActivity.clickHistory()
        }

        mView.ivNearBy.setOnClickListener {
            startActivity(AgentLocationMapActivity.newInstance(requireContext()))
        }

        mView.ivNearBy.setOnClickListener {
            startActivity(AgentLocationMapActivity.newInstance(requireContext()))
        }



        mView.ivBillPayment.setOnClickListener {
            if(canClickEvent()){
                startActivity(BillPaymentActivity.newInstance(requireContext()))
            }
        }

        mView.lblBillPayment.setOnClickListener {
            if(canClickEvent()){
                startActivity(BillPaymentActivity.newInstance(requireContext()))
            }
        }


        mView.ivGiftCard.setOnClickListener {
            if(canClickEvent()){
                startActivity(GiftCardActivity.newInstance(requireContext()))
            }
        }

        mView.lblGiftCard.setOnClickListener {
            if(canClickEvent()){
                startActivity(GiftCardActivity.newInstance(requireContext()))
            }
        }

        mView.ivPayContact.setOnClickListener {
            if(canClickEvent()){
                startActivity(ContactListActivity.newIntent(requireContext(),0))
            }
        }

        mView.lblPayContact.setOnClickListener {
            if(canClickEvent()){
                startActivity(ContactListActivity.newIntent(requireContext(),0))
            }
        }


        mView.ivBusTicket.setOnClickListener {
            if(canClickEvent()){
                goToBusTicket()
            }
        }

        mView.lblBusTicket.setOnClickListener {
            if(canClickEvent()){
                goToBusTicket()
            }
        }
    }

    // Id 1 starts the transfer on MainActivity and id 2 opens top-up, both gated by account level.
    // Id 3 only shows a toast. Any other id, which is 4 here, opens the agent's QR image if
    // userAgent is present.
    override fun onTapHeaderItem(item: HomeHeaderItemVO) {
        when(item.id){
            1 -> {
                // Pay
                if (canClickEvent()) {
                    mActivity.balanceTransfer()
                }
            }

            2 -> {
                if (canClickEvent()) {
                    startActivity(TopUpActivity.newInstance(requireContext()))
                }
            }

            3 -> {
                // Merchant
                Toast.makeText(requireContext(),"Shopping Feature coming soon!", Toast.LENGTH_SHORT).show()
                }
            else -> {
                userAgent?.let {
                    startActivity(QrImageActivity.newInstance(requireContext(), it.qrImagePath))
                }
            }
        }
    }

    // Uses the companion's agent, not the preference user. For example, agent "42" produces a URL
    // ending "?saleAgentId=42&saleAgentUserId=1". An empty agent only shows a toast.
    private fun goToBusTicket() {
        if (agent != "") {
            val intent = Intent(activity, BusTicketWebviewActivity::class.java)
            intent.putExtra(
                "url",
                EndPoints.hostOverride("https://ticket.example/b2b_mobile_web/home.html") + "?saleAgentId=" + agent + "&saleAgentUserId=1"
            )
            startActivity(intent)
        } else {
            Toast.makeText(activity, "Please check agent data ", Toast.LENGTH_SHORT).show()
        }
    }

    // Chains the home request after the profile, so banners load only once a profile has
    // succeeded. The loading bar stays visible until the home callbacks hide it.
    override fun displaySuccessProfile(message: String, profileData: ProfileVO) {
        mView.refreshLayout.isRefreshing = false

        userShopingId = profileData.userShopping
        userShopingMsg = profileData.userShoppingMessage
        currentAccountLevel = profileData.accountLevel
        mActivity.refreshScreen(profileData)
        homeApiCall()
    }

    private fun homeApiCall(){
        mHomeViewModel.getHomeData()
    }

    // Nothing is allowed before the profile has loaded; account level "0" is denied with a message.
    private fun canClickEvent(): Boolean {
        if (currentAccountLevel != null) {
            if (currentAccountLevel != "0") {
                return true
            }
            showToastMessage(resources.getString(R.string.str_access_denied))
        }
        return false
    }

    // Code 500 is shown as the no-connection string and any other code shows the server message.
    // Home data is not requested after a failure.
    override fun displayFailProfile(message: String, code: Int) {
        mView.refreshLayout.isRefreshing = false
        hideLoading()
        if(code == 500) showErrorDialog(resources.getString(R.string.str_no_connection))
        else showErrorDialog(message)
    }

    // Only the banner list of HomeVO is used here.
    override fun successHomeData(message: String, homeData: HomeVO) {
        hideLoading()
        setUpBanner(homeData.bannerList)
    }

    override fun failHomeData(message: String, code: Int) {
        hideLoading()
        if(code == 500) showErrorDialog(resources.getString(R.string.str_no_connection))
        else showErrorDialog(message)
    }

    override fun getMyContext(): Context {
        return requireContext()
    }

    private fun showLoading(){
        mView.progress_loading.visibility = View.VISIBLE
    }

    private fun hideLoading(){
        mView.progress_loading.visibility = View.GONE
    }

    // Hands the host activity and message to Constants.switchInvalidSession.
    override fun mInvalidSession(message: String, code: Int) {
        hideLoading()
        Constants.switchInvalidSession(mActivity, message)
    }

    // Required by ProfileView and V2HomeView; these results are ignored on this screen, as are the
    // city, state and township lists below.
    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {

    }

    override fun displayCityList(cityListResponse: CityListResponse) {

    }

    override fun displayStateList(stateListResponse: StateListResponse) {

    }

    override fun displayTownshipList(townshipListResponse: TownshipListResponse) {

    }

    // Shows only one dialog at a time: if the current dialog is already added, the new message is
    // dropped. The dialog cannot be cancelled, and any exception from showing it is swallowed, so
    // the message is lost rather than crashing the screen.
    private fun showErrorDialog(message: String) {
        try {
            if (!mDialog.isAdded) {

                mDialog = AlertInformationDialog(getString(R.string.str_warning), message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }
        } catch (exception: Exception) {

        }
    }
}
