/*
 * Runs the account tab of MainActivity: two icon grids built from fixed lists (order shortcuts and
 * services) and a profile header that is filled from the server once a user is logged in. onAttach
 * stores the host, onCreateView builds the grids and click handlers, and onResume binds
 * AccountViewModel to this fragment as its AccountView and refreshes the header. The view model
 * answers through showProfileData, showError, showInvalidSession or showNetworkFailed, and each of
 * these first closes the loader opened by showLoading. Grid taps come back through
 * AccountDelegate, where each item's numeric id picks the screen to open.
 */
package com.cyvelor.onlinestore.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.activity.AccountInformationActivity
import com.cyvelor.onlinestore.activity.ActiveOrdersActivity
import com.cyvelor.onlinestore.activity.HelpCenterActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.MyAddressActivity
import com.cyvelor.onlinestore.activity.NotificationActivity
import com.cyvelor.onlinestore.activity.PastOrdersActivity
import com.cyvelor.onlinestore.activity.SettingActivity
import com.cyvelor.onlinestore.activity.ShopAddressActivity
import com.cyvelor.onlinestore.activity.WishListActivity
import com.cyvelor.onlinestore.adapter.ProfileOrderAdapter
import com.cyvelor.onlinestore.adapter.ProfileServiceAdapter
import com.cyvelor.onlinestore.delegate.AccountDelegate
import com.cyvelor.onlinestore.models.ProfileOrderVO
import com.cyvelor.onlinestore.models.ProfileServicesVO
import com.cyvelor.onlinestore.network.request.GetProfileRequest
import com.cyvelor.onlinestore.network.response.ProfileResponse
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.utils.ProgressBarLoading
import com.cyvelor.onlinestore.utils.ScreenRedirectUtils
import com.cyvelor.onlinestore.view.AccountView
import com.cyvelor.onlinestore.viewmodel.AccountViewModel
import kotlinx.android.synthetic.main.fragment_account.view.*

class AccountFragment : BaseFragment(), AccountDelegate,
    AccountView {

    // Set in onAttach, so it is ready before onCreateView uses it for adapters, layout managers
    // and intents.
    lateinit var mContext: MainActivity

    lateinit var mView: View

    // ViewModelProvider(this) returns the same instance for this fragment on each call, so
    // re-fetching it on every resume keeps one model; setView routes its results back to this
    // fragment.
    private lateinit var mViewModel: AccountViewModel

    lateinit var profileOrderAdapter: ProfileOrderAdapter

    lateinit var profileServiceAdapter: ProfileServiceAdapter

    // The ids stored in these items are the keys that onTapMyOrder and onTapMyService switch on.
    private var profileOrder = ArrayList<ProfileOrderVO>()

    private var profileService = ArrayList<ProfileServicesVO>()

    // One loader shared by showLoading and hideLoading, so the callbacks close the same dialog
    // that the request opened.
    private val progressBar = ProgressBarLoading()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_account, container, false)
        // initLayout needs mContext, and onAttach always runs before onCreateView in the fragment
        // lifecycle.
        initLayout()
        clickEvent()
        return mView
    }

    // Runs on every return to the tab, so the header reflects a login or an account edit made on
    // another screen.
    override fun onResume() {
        super.onResume()
        mViewModel =
            ViewModelProvider(this).get(AccountViewModel::class.java)
        mViewModel.setView(this)
        getProfileData()
    }

    // Picks the header by login state: a logged-in user sees cl_profile and a request built from
    // the stored customerId, while a guest sees cl_non_profile. If the user is logged in but no
    // stored user is found, no request is sent and no loader opens.
    private fun getProfileData(){
        if (PreferenceUtil.isLoggedIn()) {
            mViewModel =
                ViewModelProvider(this).get(AccountViewModel::class.java)
            mViewModel.setView(this)
            mView.cl_profile.visibility = View.VISIBLE
            mView.cl_non_profile.visibility = View.GONE
            val user = PreferenceUtil.getUser()
            if (user != null) {
                val request = GetProfileRequest()
                request.customerId = user.customerId!!
                // The loader opens before the call, and every view callback closes it.
                showLoading()
                mViewModel.loadProfileInfo(request)
            }
        } else {
            mView.cl_profile.visibility = View.GONE
            mView.cl_non_profile.visibility = View.VISIBLE
        }
    }

    private fun initLayout() {
        profileOrder.add(ProfileOrderVO(1,
            R.drawable.ic_profile_active_orders,
            resources.getString(R.string.str_active_orders)))
        profileOrder.add(ProfileOrderVO(2,
            R.drawable.ic_past_orders,
            resources.getString(R.string.str_past_orders)))
        profileOrder.add(ProfileOrderVO(3,
            R.drawable.ic_wishlist,
            resources.getString(R.string.str_wishlists)))
        profileOrder.add(ProfileOrderVO(4,
            R.drawable.ic_myaddress,
            resources.getString(R.string.str_my_address)))

        profileOrderAdapter = ProfileOrderAdapter(mContext, this)
        // Four columns, so the four order items sit on one row.
        mView.rv_profile_order.layoutManager = GridLayoutManager(mContext, 4)
        mView.rv_profile_order.setHasFixedSize(true)
        mView.rv_profile_order.adapter = profileOrderAdapter
        profileOrderAdapter.setNewData(profileOrder)


        profileService.add(ProfileServicesVO(1,
            R.drawable.ic_shopaddress,
            resources.getString(R.string.str_shop_address)))
        profileService.add(ProfileServicesVO(2,
            R.drawable.ic_notification_profile,
            resources.getString(R.string.str_noti)))
        profileService.add(ProfileServicesVO(3,
            R.drawable.ic_feedback,
            resources.getString(R.string.str_feedback)))
        profileService.add(ProfileServicesVO(4,
            R.drawable.ic_help_center,
            resources.getString(R.string.str_help_center)))
        profileService.add(ProfileServicesVO(5,
            R.drawable.ic_translate_language,
            resources.getString(R.string.str_language)))
        profileService.add(ProfileServicesVO(6,
            R.drawable.ic_settings,
            resources.getString(R.string.str_setting)))


        profileServiceAdapter = ProfileServiceAdapter(mContext, this)
        mView.rv_profile_services.adapter = profileServiceAdapter
        // Four columns, so the six services take two rows: four on the first, two on the second.
        mView.rv_profile_services.layoutManager = GridLayoutManager(mContext, 4)
        profileServiceAdapter.setNewData(profileService)

    }

    private fun clickEvent() {

        mView.tv_account_edit.setOnClickListener {
            startActivity(AccountInformationActivity.newIntent(mContext))
        }

        mView.btn_sign_up.setOnClickListener {
            ScreenRedirectUtils.goToLogin(mContext)
        }

        // The header card and the edit text both open AccountInformationActivity.
        mView.cl_profile.setOnClickListener {
            startActivity(AccountInformationActivity.newIntent(mContext))
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity; any other context makes this cast throw
        // ClassCastException.
        mContext = context as MainActivity
    }

    // Ids 1–4 follow the order list from initLayout. Each of these screens needs a login, so a
    // guest is sent to the login screen instead, and an id outside 1–4 matches no branch and opens
    // nothing.
    override fun onTapMyOrder(response: ProfileOrderVO) {
        when (response.myorderID) {
            1 -> {
                if (PreferenceUtil.isLoggedIn()) {
                    startActivity(ActiveOrdersActivity.newIntent(mContext))
                } else {
                    ScreenRedirectUtils.goToLogin(mContext)
                }
            }
            2 -> {
                if (PreferenceUtil.isLoggedIn()) {
                    startActivity(PastOrdersActivity.newIntent(mContext))
                } else {
                    ScreenRedirectUtils.goToLogin(mContext)
                }
            }
            3 -> {
                if (PreferenceUtil.isLoggedIn()) {
                    startActivity(WishListActivity.newIntent(mContext))
                } else {
                    ScreenRedirectUtils.goToLogin(mContext)
                }
            }
            4 -> {
                if (PreferenceUtil.isLoggedIn()) {
                    startActivity(MyAddressActivity.newIntent(mContext))
                } else {
                    ScreenRedirectUtils.goToLogin(mContext)
                }
            }
        }
    }

    // Services open without a login check. Id 5 shows the language picker as a child dialog tagged
    // "language" instead of starting an activity.
    override fun onTapMyService(response: ProfileServicesVO) {
        when (response.myserviceID) {
            1 -> {
                startActivity(ShopAddressActivity.newIntent(mContext))
            }
            2 -> {
                startActivity(NotificationActivity.newIntent(mContext))
            }
            4 -> {
                startActivity(HelpCenterActivity.newIntent(mContext))
            }
            5 -> {
                val dialog = LanguageDialogFragment()
                dialog.show(childFragmentManager, "language")
            }
            6 -> {
                startActivity(SettingActivity.newIntent(mContext))
            }

        }
    }

    // With null data only the loader closes and the header keeps its old text. Otherwise Glide
    // loads the image and falls back to ic_profile when loading fails.
    override fun showProfileData(response: ProfileResponse) {
        hideLoading()
        if (response.data != null) {
            mView.tv_profile_phone_no.text = response.data!!.phoneNumber
            mView.tv_profile_name.text = response.data!!.name
            Glide.with(mContext)
                .load(response.data!!.profileImageUrl)
                .error(R.drawable.ic_profile)
                .into(mView.iv_profile)

            // Copies the name, phone number and image URL into the stored user, so later
            // PreferenceUtil.getUser calls return the fresh values.
            val user = PreferenceUtil.getUser()
            if (user != null) {
                user.name = response.data!!.name
                user.phoneNumber = response.data!!.phoneNumber
                user.profileImageUrl = response.data!!.profileImageUrl
                PreferenceUtil.setUser(user)
            }
        }
    }

    override fun showError(message: String, code: Int) {
        hideLoading()
        showErrorDialog(getString(R.string.str_failed), message)
    }

    // Uses BaseFragment's invalid-session dialog rather than the plain error dialog that showError
    // and showNetworkFailed use.
    override fun showInvalidSession(message: String, code: Int) {
        hideLoading()
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }

    override fun showNetworkFailed() {
        hideLoading()
        showErrorDialog(
            getString(R.string.str_network_error),
            getString(R.string.no_internet_description)
        )
    }

    // Dismisses only when the loader is showing, so a callback that arrives with no loader open
    // changes nothing here.
    private fun hideLoading() {
        if (progressBar.dialog.isShowing) {
            progressBar.dialog.dismiss()
        }
    }

    private fun showLoading() {
        progressBar.show(mContext, getString(R.string.str_loading))
    }

    companion object {
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }
    }

}
