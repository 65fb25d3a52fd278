/*
 * Shows the signed-in agent's profile screen inside MainActivity: name, phone, balance, profile
 * image, a list of dashboard actions and a banner pager. onAttach stores the host activity,
 * onCreateView binds the views and registers this fragment as the ProfileViewModel's view, and
 * onActivityCreated builds the dashboard rows and banners. Each onResume asks the view model for
 * profile data using the agent stored in PreferenceUtils. The view model answers through the
 * ProfileView callbacks: success fills the views and writes the returned fields back into the
 * stored agent, and failure shows a warning dialog. Tapping a dashboard row swaps MainActivity's
 * fragment by matching the row's label and sets the toolbar title.
 */
package es.welrera.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.activities.ProfileActivity
import es.welrera.adapter.AdAdapter
import es.welrera.adapter.DashboardItemAdapter
import es.welrera.base.BaseAdapter
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.ProfileVO
import es.welrera.dialog.AlertInformationDialog
import es.welrera.model.Banner
import es.welrera.model.DashboardItem
import es.welrera.mvp.views.ProfileView
import es.welrera.network.requests.AgentProfileRequest
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.ProfileViewModel

import java.io.IOException

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which the
 * fragment framework uses when it re-creates the fragment; the fields then start as "" and 0 until
 * onCreate restores them. Only usessionId, agentId and mAgentType are properties; agentName,
 * phoneNo and profileImg are plain constructor parameters, and balance is kept only in
 * agentbalance.
 */
class ProfileFragment(
        private var usessionId: String = "",
        private var agentId: String = "",
        agentName: String = "",
        phoneNo: String = "",
        profileImg: String = "",
        balance: String = "",
        private var mAgentType: Int = 0
) : Fragment(), BaseAdapter.OnViewHolderClickListener<DashboardItem>, ProfileView {

    /*
       view objects
    */
    lateinit var name: TextView
    lateinit var phone: TextView
    /**
     * Like name and phone, set in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileiv: ImageView

    /*
        model
     */
    lateinit var activity: MainActivity
    /**
     * Stays null until onCreateView, so onLoadingProfileData's !! relies on onResume running after
     * the view is created, which the fragment lifecycle ensures.
     */
    private var profileModel: ProfileViewModel? = null

    private val agentbalance = balance
    /**
     * Starts as a placeholder that is never shown, so the first isAdded check in showErrorDialog
     * is false and a real dialog is created.
     */
    var mDialog: AlertInformationDialog = AlertInformationDialog("Information", "")

    /**
     * Rows are matched by their displayed label against the localized strings, so a label that
     * matches no branch, or a null item, opens nothing but still sets the toolbar title (to null
     * for a null item).
     */
    override fun onClick(view: View, position: Int, item: DashboardItem?) {
        when (item?.dashboardItemName) {

            (getString(R.string.str_credit_topup)) -> {
                // agentId.toInt() throws NumberFormatException when agentId is not numeric, for
                // example the default "".
                activity.swapFragment(BalanceTransferParentFragment.newInstance(
                    agentId.toInt(), Constants.session), true, true)
            }
            (getString(R.string.str_customer_topup)) -> {
                activity.swapFragment(CustomerTopupFragment.newInstance(
                    usessionId = usessionId, agentId = agentId), true, true)
            }
            (getString(R.string.str_change_password)) -> {
                activity.swapFragment(ChangePasswordFragment.newInstance(
                    agentId, Constants.session), true, true)
            }

            (getString(R.string.str_credit_topup_history)) -> {
                activity.swapFragment(BalanceHistoryFragment.newInstance(
                    agentId, Constants.session), true, true)
            }

            (getString(R.string.str_agent_location)) -> {
                activity.swapFragment(AgentLocationMapFragment.newInstance(),
                        true, true)
            }

            (getString(R.string.str_report)) -> {
                activity.swapFragment(ReportFragment.newInstance(
                    agentId, Constants.session), true, true)
            }

            (getString(R.string.str_dustributor_report)) -> {
                activity.swapFragment(DistributorReportFragment.newInstance(
                    agentId, Constants.session), true, true)
            }

            ("Settlement") -> {
                activity.swapFragment(OtherFragment.newInstance(),
                    true, true)
            }

            ("Settlement History") -> {
                activity.swapFragment(OtherFragment.newInstance(),
                    true, true)
            }

        }
        // Set Toolbar title
        activity.findViewById<Toolbar>(R.id.toolbar).
                findViewById<AppCompatTextView>(R.id.tvToolbarTitleCenter)
                .text = item?.dashboardItemName
    }


    companion object {

        /**
         * All arguments are passed straight to the constructor; usessionId, agentId and agentType
         * are kept as fields and saved with the fragment's state.
         */
        @JvmStatic
        fun newInstance(usessionId: String, agentId: String,
                        agentName: String, phoneNo: String,
                        profileImg: String, balance: String, agentType: Int) =
                ProfileFragment(usessionId, agentId,
                        agentName, phoneNo, profileImg, balance, agentType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The two-argument getString returns the current value when the key is missing, so a
            // bundle without these keys keeps the constructor values.
            usessionId = it.getString("usessionId", usessionId)
            agentId = it.getString("agentId", agentId)
            mAgentType = it.getInt("mAgentType", mAgentType)
        }
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("usessionId", usessionId)
        outState.putString("agentId", agentId)
        outState.putInt("mAgentType", mAgentType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        name = view.findViewById(R.id.tvUserName)
        phone = view.findViewById(R.id.tvUserPhone)
        // The balance view is stored on MainActivity, and displaySuccessProfile writes the balance
        // through that reference; onAttach has already set activity by this point.
        activity.tvBalanceProfile = view.findViewById(R.id.tvBalance)
        profileiv = view.findViewById(R.id.ivProfile)

        /*
          Set up view model
        */
        profileModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // The view is registered before the request in onResume is made, so the profile callbacks
        // can reach this fragment.
        profileModel!!.setViewforProfile(this)

        return view
    }

    /*
         api calling for profile data
    */

    private fun onLoadingProfileData() {
        // get the user information inside preference to get session id
        val agentUser = PreferenceUtils.agentUser!!
        // The request uses the agent saved in PreferenceUtils, not this fragment's agentId field;
        // the !! above throws if no agent is stored, and agentId.toLong() below throws if the
        // stored id is not numeric.
        val profileNoteRequest = AgentProfileRequest(agentId = agentUser.agentId)
        this.profileModel!!.getAgentProfileData(
            agentId = agentUser.agentId.toLong(),
            sessionId = agentUser.sessionId,
            versionCode = "2.8",
            devicetype = Constants.DEVICE_TYPE_CONSTATNT,
            request = profileNoteRequest
        )
    }

    /**
     * requireView() is valid here because onCreateView has already returned the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Create a list of dashboardItems
        val dashboardItems = mutableListOf<DashboardItem>()

        //add items to list
        dashboardItems.add(
            DashboardItem(
                dashboardItemLogo = R.drawable.ic_credit_card_black_24dp,
                dashboardItemName = (getString(R.string.str_credit_topup)))
        )

        //add items to list
        dashboardItems.add(
            DashboardItem(
                dashboardItemLogo = R.drawable.ic_compare_black_24dp,
                dashboardItemName = (getString(R.string.str_credit_topup_history)))
        )

        //add items to list
        dashboardItems.add(
                DashboardItem(
                        dashboardItemLogo = R.drawable.ic_lock_black_24dp,
                        dashboardItemName = (getString(R.string.str_change_password)))
        )

        //add items to list
        dashboardItems.add(
            DashboardItem(
                dashboardItemLogo = R.drawable.ic_location_on_black_24dp,
                dashboardItemName = (getString(R.string.str_agent_location)))
        )

        //add items to list
        dashboardItems.add(
            DashboardItem(
                dashboardItemLogo = R.drawable.ic_report,
                dashboardItemName = (getString(R.string.str_report)))
        )

        //Check agentType = 1 then show layout
        if (mAgentType == 1) {
            //add items to list
            dashboardItems.add(
                DashboardItem(
                    dashboardItemLogo = R.drawable.ic_dashboard_black_24dp,
                    dashboardItemName = (getString(R.string.str_dustributor_report)))
            )
        }

        //setup dashboard service list
        requireView().findViewById<RecyclerView>(R.id.rv_dashboardList).setLayoutManager(
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        // Passing this as the listener routes row taps to onClick.
        val dashboardItemsAdapter = DashboardItemAdapter(activity, this)
        dashboardItemsAdapter.addData(dashboardItems)
        requireView().findViewById<RecyclerView>(R.id.rv_dashboardList).adapter = dashboardItemsAdapter

        // setup ad banner
        val adAdapter = AdAdapter( activity.applicationContext)
        // The three banners all use the same drawable.
        val banners = arrayListOf(Banner(R.drawable.img_banner),
                Banner(R.drawable.img_banner), Banner(R.drawable.img_banner))
        adAdapter.setItem(banners)
        var vpBanner: ViewPager
        vpBanner = requireView().findViewById(R.id.vpBanner)
        vpBanner.adapter = adAdapter

        val dotsDashboard: SpringDotsIndicator = requireView().findViewById(R.id.dots_indicator_dashboard)
        // The indicator is bound to the pager whose adapter was set just above, so it has the
        // three banner pages.
        dotsDashboard.setViewPager(vpBanner)

        // edit Profile
        requireView().findViewById<MaterialButton>(R.id.bt_editProfile).setOnClickListener {
            // On returning from ProfileActivity, onResume runs again and reloads the profile, so
            // edits show up.
            startActivity(Intent(activity, ProfileActivity::class.java))
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity; every other method uses
        // this reference.
        activity = context as MainActivity
    }

    /**
     * Runs each time the fragment resumes, so the profile is fetched again on each return to this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        /*
            Api call for profile data, again on return from ProfileActivity
        */
        onLoadingProfileData()
    }


    /*
        Interface for required methods while calling api
    */
    override fun displaySuccessProfile(message: String, profileData: ProfileVO) {

        name.text = profileData.name
        phone.text = profileData.phoneNo
        activity.tvBalanceProfile.text = profileData.remainingBalanceDesc

        // setup values from api into preference
        try{
            // The stored agent's fields are overwritten with the server values and the object is
            // assigned back to PreferenceUtils.agentUser. If no agent is stored, the ?.
            // assignments are skipped and the !! below throws NullPointerException, which is
            // caught, so the profile image is not loaded in that case.
            val agentUser = PreferenceUtils.agentUser
            agentUser?.name = profileData.name
            agentUser?.agentId = profileData.agentId
            agentUser?.phoneNo = profileData.phoneNo
            agentUser?.remainingBalance = profileData.remainingBalance
            agentUser?.profileImage = profileData.profileImage
            agentUser?.remainingBalanceDesc = profileData.remainingBalanceDesc
            agentUser?.sessionId = profileData.sessionId
            agentUser?.status = profileData.status
            agentUser?.pinCode = profileData.pinCode
            agentUser?.shopName = profileData.shopName
            agentUser?.agentType = profileData.agentType
            agentUser?.latitude = profileData.latitude
            agentUser?.longitude = profileData.longitude
            agentUser?.printerType = profileData.printerType
            agentUser?.isOldAccountFirstTimeLogin = profileData.isOldAccountFirstTimeLogin
            PreferenceUtils.agentUser = agentUser!!

            // For display profile image
            Glide.with(activity.applicationContext)
                    .load(profileData.profileImage)
                    .placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .into(profileiv)
        }catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    override fun displayFailProfile(message: String, code: Int) {
        // A 500 code replaces the server message with the no-connection text; any other code shows
        // the message as received.
        val message = if (code == 500) {
            getString(R.string.str_no_connection)
        } else {
            message
        }

        showErrorDialog(message = message)
    }


    /**
     * Nothing happens when the view model reports a forced update.
     */
    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
    }

    override fun mInvalidSession(message: String, code: Int) {
        // Handling of an invalid session is left to Constants.switchInvalidSession with the host
        // activity.
        Constants.switchInvalidSession(activity, message)
    }

    override fun getMyContext(): Context {
        // The application context is returned, not the activity itself.
        return activity.applicationContext
    }

    // Dialog
    private fun showErrorDialog(message: String) {

        try {
            // A new dialog is shown only when the current one is not added, so a failure that
            // arrives while a warning is still open is not shown.
            if (!mDialog.isAdded) {
                mDialog = AlertInformationDialog(getString(R.string.str_warning), message = message)
                mDialog.show(childFragmentManager, "Dialog")
                mDialog.isCancelable = false
            }

        } catch (e: Exception) {

        }
    }

    /**
     * These list callbacks are required by ProfileView but have no use on this screen.
     */
    override fun displayCityList(response: CityListResponse) {
        // do nothing about city list
    }

    override fun displayStateList(response: StateListResponse) {
        // do nothing state list
    }

    override fun displayTownshipList(response: TownshipListResponse) {
        // do nothing about township list
    }
}
