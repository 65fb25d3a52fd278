/*
 * Runs the agent's main screen: one fragment at a time in content_main, chosen from the bottom
 * bar, the navigation drawer or the fbHome button, under a header and drawer header filled from
 * the cached agent in PreferenceUtils.agentUser. A profile request goes out in onCreate and in
 * every onResume. Its result arrives in displaySuccessProfile, which merges the server data into
 * the cached agent, saves it and then redraws every view through refreshProfile. swapFragment
 * stores isHasBackStack and drawerState, and onBackPressed and the toolbar click read them back.
 * The same activity prints top-up receipts on one of three printer paths chosen by printerType,
 * and handles logout and language change.
 */
package es.welrera.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.centerm.smartpos.aidl.printer.AidlPrinter
import com.centerm.smartpos.aidl.printer.AidlPrinterStateChangeListener
import com.centerm.smartpos.aidl.printer.PrintDataObject
import com.centerm.smartpos.aidl.sys.AidlDeviceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.navigation.NavigationView

import es.welrera.R
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.KYCDataVO
import es.welrera.data.vos.PrintingVO
import es.welrera.data.vos.ProfileVO
import es.welrera.delegates.LocalizeDelegate
import es.welrera.delegates.LogoutDelegate
import es.welrera.delegates.TopUpItemDelegate
import es.welrera.dialog.ConfirmationDialog
import es.welrera.dialog.ForceUpdateDialog
import es.welrera.dialog.InformationDialog
import es.welrera.fragments.V2HomeFragment
import es.welrera.localization.LocalizeManager
import es.welrera.mvp.presenters.LogoutPresenter
import es.welrera.mvp.presenters.LogoutPresenterImpl
import es.welrera.mvp.views.LogoutView
import es.welrera.mvp.views.ProfileView
import es.welrera.network.requests.AgentProfileRequest
import es.welrera.network.requests.UserLogoutRequest
import es.welrera.network.responses.CityListResponse
import es.welrera.network.responses.StateListResponse
import es.welrera.network.responses.TownshipListResponse
import es.welrera.nexprinter.BluetoothUtil
import es.welrera.nexprinter.ESCUtil
import es.welrera.nexprinter.SerialportUtil
import es.welrera.services.BalanceTransferEvent
import es.welrera.ui.drawerItem.CheckVersionUpdateFragment
import es.welrera.ui.drawerItem.ContactFragment
import es.welrera.ui.drawerItem.LanguageFragment
import es.welrera.ui.notifications.NotificationsFragment
import es.welrera.ui.profile.AgentLocationMapFragment
import es.welrera.ui.profile.BalanceHistoryFragment
import es.welrera.ui.profile.BalanceReceivedFragment
import es.welrera.ui.profile.BalanceSendFragment
import es.welrera.ui.profile.BalanceTransferParentFragment
import es.welrera.ui.profile.ChangePinFragment
import es.welrera.ui.profile.ProfileFragment
import es.welrera.ui.profile.ReportFragment
import es.welrera.ui.transaction_history.MoneyTransferFragment
import es.welrera.ui.transaction_history.SalesFragment
import es.welrera.ui.transaction_history.TransactionHistoryFragment
import es.welrera.ui.transferMoney.ComingSoonFragment
import es.welrera.ui.transferMoney.TransferMoneyFragment
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import es.welrera.viewmodel.ProfileViewModel

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity :
    BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, TransferMoneyFragment.TabItemClickActions,
    TransactionHistoryFragment.calendarItemClickActionsListener, TransactionHistoryFragment.historySearchClickListener,
    ProfileView, LogoutView,
    TopUpItemDelegate, BalanceHistoryFragment.CalendarItemClickActionsListener,
    LogoutDelegate, LocalizeDelegate {

    /**
     * Session, id, name, type, image, QR, phone, position and status are copied from the cached
     * agent once in onCreate and passed to fragment factories; refreshProfile later updates only
     * agentName and agentQrImage, so the others keep their onCreate values.
     */
    private var usessionId = ""
    private var agentId = ""
    private var agentName = ""
    private var agentType: Int = 0
    private var profileImg = ""
    private var agentQrImage = ""
    private var phoneNo = ""
    private var mPosition: String = ""
    private var mStatus: String = ""
    /**
     * Balance text copied in onCreate; showHome and the profile tab show it, while live balance
     * updates go straight to views instead.
     */
    var balance = ""
    /**
     * isBold, isUnderLine and record are private and never reassigned in this class, so both ESC
     * paths always send bold off, underline off, and use record 0: single-byte mode, codeParse(0)
     * and the charset mStrings[0], "CP437".
     */
    private var isBold = false
    private var isUnderLine = false
    private var record = 0
    /**
     * Set only in onDeviceConnected; until then printFunction's printDev!! throws, which its
     * generic catch turns into an information dialog.
     */
    private var printDev: AidlPrinter? = null
    /**
     * Obtained in onCreate before any profile request; onLoadingProfileData dereferences it with
     * !!.
     */
    private var profileModel: ProfileViewModel? = null
    /**
     * Created in onCreate via ViewModelProvider, so logout() must not run before onCreate
     * finishes.
     */
    private lateinit var agentLogoutPresenter: LogoutPresenter

    /**
     * Drawer and toolbar views bound in onCreate; refreshProfile writes to them, so it may only
     * run after their findViewById calls.
     */
    lateinit var tvBalanceProfile: TextView
    lateinit var nav_name: TextView
    lateinit var nav_log_out: TextView
    lateinit var nav_phone: TextView
    lateinit var nav_balance: TextView
    lateinit var nav_profileiv: ImageView
    lateinit var tvTitleAmount: TextView

    /**
     * Top header views; bound before the intent branch in onCreate because showHome and the
     * notification branches write to headerLayout and its children.
     */
    lateinit var headerLayout: ConstraintLayout
    lateinit var headerUser: TextView
    lateinit var headerBalance: TextView
    lateinit var headerPhone: TextView
    lateinit var headerPosition: TextView
    lateinit var headerStatus: TextView
    lateinit var headerAlert: TextView
    lateinit var headerQrImage: ImageView
    lateinit var headerEditPP: MaterialCardView

    /**
     * Replaced by a logout confirmation only when the current instance is not added, which keeps
     * repeated logout taps from stacking dialogs.
     */
    var mConfirmDialog = ConfirmationDialog(this, "Information", "", false)

    /**
     * Charset names indexed by record; the same index goes to codeParse, so this order must stay
     * matched with codeParse's cases. Indices 0 to 16 take the single-byte branch; 17 to 19
     * (GB18030, BIG5, KSC5601) map to 0, 1 and 2; index 20 maps to -1; 21 and 22 fall to
     * codeParse's default 0.
     */
    private val mStrings = arrayOf(
        "CP437",
        "CP850",
        "CP860",
        "CP863",
        "CP865",
        "CP857",
        "CP737",
        "CP928",
        "Windows-1252",
        "CP866",
        "CP852",
        "CP858",
        "CP874",
        "Windows-775",
        "CP855",
        "CP862",
        "CP864",
        "GB18030",
        "BIG5",
        "KSC5601",
        "utf-8",
        "iso-8859-1",
        "CP1251"
    )

     /**
      * Order matters here: content view, then header views, then the first fragment, then drawer
      * views, then profile loading, because each step writes to views bound by the step before.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Writes to the synthetic tv_version_no, so it must come after setContentView.
        setVersionNo()

        // Connected once per creation; printBySerial later sends all its bytes through
        // SerialportUtil.
        SerialportUtil.connect(this)

        // The bottom menu is inflated in code and the listener attached before any selectedItemId
        // change, so later selections run onNavigationItemSelected.
        bottom_app_bar.inflateMenu(R.menu.bottom_nav_menu)
        bottom_app_bar.setOnNavigationItemSelectedListener(this)
        hideMenu()

        val callIntent = intent

        // May be null when no agent is cached; then every field below keeps its empty default.
        val agent = PreferenceUtils.agentUser
        profileModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // Registers this activity as the ProfileView that receives displaySuccessProfile,
        // displayFailProfile, showForceUpdate and mInvalidSession.
        profileModel!!.setViewforProfile(this)
        // Header View Inits---
        headerLayout = findViewById(R.id.user_header_view)
        headerUser = findViewById(R.id.tv_header_user_name)
        headerBalance = findViewById(R.id.tv_header_balance)
        headerPhone = findViewById(R.id.tv_header_phone)
        headerPosition = findViewById(R.id.tv_header_position)
        headerStatus = findViewById(R.id.tv_header_account_status)
        headerAlert = findViewById(R.id.lblAlert)
        headerQrImage = findViewById(R.id.iv_header_qr)
        headerEditPP = findViewById(R.id.cv_edit_profile)
        // ---------------------------

        if (agent != null) {
            // Constants.session is the global session that the report, PIN, and balance transfer
            // fragments receive.
            usessionId = agent.sessionId
            Constants.session = agent.sessionId
            agentId = agent.agentId.toString()
            agentName = agent.name
            phoneNo = agent.phoneNo
            balance = agent.remainingBalanceDesc
            agentType = agent.agentType
            profileImg = agent.profileImage
            agentQrImage = agent.qrImagePath
            mPosition = agent.accountLevelDesc.toString()
            // A null kycDto makes the safe call yield null, and null.toString() gives the text
            // "null", which showHome then displays as the status.
            mStatus = agent.kycDto?.approvalStatusDesc.toString()
        }

        // "goAnnouncement" opens the notification list and "gotoDetail" opens one notification by
        // its id; in both cases the notification tab is selected and the header hidden, and with
        // neither extra the home screen opens.
        if (callIntent.hasExtra("goAnnouncement")) {
            swapFragment(NotificationsFragment.newInstance(), false, false)
            // Setting selectedItemId acts like a tap, so onNavigationItemSelected also runs for
            // the notification tab.
            bottom_app_bar.selectedItemId = R.id.app_bar_notification
            val mTitle = this.resources.getString(R.string.notificationTitle)
            showHideHomeToolBarImage(false, mTitle)
            headerLayout.visibility = View.GONE
        } else if (callIntent.hasExtra("gotoDetail")) {
            val id = intent.getStringExtra("gotoDetail").toString()
            swapFragment(NotificationsFragment.newInstanceDetail(id), false, false)
            Toast.makeText(this, "GoToDetail", Toast.LENGTH_SHORT).show()
            bottom_app_bar.selectedItemId = R.id.app_bar_notification
            val mTitle = this.resources.getString(R.string.notificationTitle)
            showHideHomeToolBarImage(false, mTitle)
            headerLayout.visibility = View.GONE
        } else {
            showHome()
        }

        // The home button resets to home, redraws from the cached agent and asks the server for a
        // fresh profile.
        fbHome.setOnClickListener {
            showHome()
            refreshProfile()
            onLoadingProfileData()
        }

        // Bound after showHome, which does not touch it; refreshProfile needs it and first runs
        // further down.
        tvTitleAmount = findViewById(R.id.tv_amount)
        toolbar.setNavigationIcon(R.drawable.ic_nav_slide)
        /* Navigation Items Properties */

        val drawerLayout: DrawerLayout = findViewById(R.id.main_drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)

        val drawerToggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        // With the indicator off, the toolbar shows the icon set by swapFragment (slide or
        // previous), and taps go to the custom listener below rather than the toggle.
        drawerToggle.isDrawerIndicatorEnabled = false

        // The drawer has a single header view at index 0 holding name, phone, balance and photo.
        val navigation_header = navView.getHeaderView(0)
        nav_name = navigation_header.findViewById(R.id.tv_profile_name)
        nav_phone = navigation_header.findViewById(R.id.tv_profile_phoneno)
        nav_balance = navigation_header.findViewById(R.id.tv_profile_balance_amt)
        nav_profileiv = navigation_header.findViewById(R.id.iv_profile)

        navView.setNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // drawerState is true only after swapFragment(..., true, true), when the icon is the back
        // arrow, so a tap acts as Back; otherwise it opens the drawer and redraws the balance from
        // the cached agent.
        toolbar.setNavigationOnClickListener {
            if (drawerState) {
                drawerState = false
                onBackPressed()
            } else {
                main_drawer_layout.openDrawer(GravityCompat.START)
                // show current balance
                try {
                    refreshProfile()
                } catch (e: Exception) {
                }
            }
        }

        // Held as a ViewModel so it survives configuration changes; initPresenter binds this
        // activity as the LogoutView for the result callbacks.
        agentLogoutPresenter = ViewModelProvider(this).get(LogoutPresenterImpl::class.java)
        (agentLogoutPresenter as LogoutPresenterImpl).initPresenter(this)
        /* Header View Inits---*/
        navigation_header.setOnClickListener {
            main_drawer_layout.closeDrawer(GravityCompat.START)
            goProfile()
        }
        headerUser.setOnClickListener { goProfile() }
        headerPhone.setOnClickListener { goProfile() }
        headerEditPP.setOnClickListener { goProfile() }
        /* Header View Inits---*/

        val agentInfo = PreferenceUtils.agentUser
        // Refresh and fetch only when an agent is cached, since onLoadingProfileData dereferences
        // it with !!.
        if (agentInfo != null) {
            refreshProfile()
            onLoadingProfileData()
        }

        // Old accounts on their first login get NrcPinCodeActivity started on top of this screen.
        if (agentInfo?.isOldAccountFirstTimeLogin == 1) {
            val u = NrcPinCodeActivity.newIntent(this)
            startActivity(u)
        }

        // Uses agentQrImage at tap time, so a path updated by refreshProfile is picked up.
        iv_header_qr.setOnClickListener {
            val i = QrImageActivity.newInstance(this, agentQrImage)
            startActivity(i)
        }
        // Closing the ads overlay brings back the content and header that it covered.
        iv_close_pv.setOnClickListener {
            fl_pvAds.visibility = View.GONE
            content_main.visibility = View.VISIBLE
            user_header_view.visibility = View.VISIBLE
        }

        // Both the presence check and the true value are needed before the upgrade screen opens.
        if (callIntent.hasExtra("needKycData") && callIntent.getBooleanExtra("needKycData", false)) {
            startActivity(UpgradeUserLevelActivity.newInstance(this, true, null, true))
        }

    }

    /**
     * Opens the separate profile screen; onResume reloads the profile when the user returns.
     */
    private fun goProfile() {
        startActivity(Intent(this@MainActivity, ProfileActivity::class.java))
    }

    /**
     * Runs on every return to the foreground, e.g. after ProfileActivity or the upgrade screen, so
     * the header reflects server changes.
     */
    override fun onResume() {
        super.onResume()
        if (PreferenceUtils.agentUser != null) onLoadingProfileData()
    }

    /**
     * Sends the cached agent's id and session; the answer comes back through the ProfileView
     * callbacks. Callers check for a cached agent first, because agent!! throws without one.
     */
    private fun onLoadingProfileData() {
        val agent = PreferenceUtils.agentUser
        val requestProfile = AgentProfileRequest(agent!!.agentId)
        profileModel!!.getAgentProfileData(agent.agentId.toLong(), agent.sessionId, "2.8", 1, requestProfile)
    }

    /**
     * Clears the back stack, selects the hidden menu tab (which runs onNavigationItemSelected),
     * then replaces content with V2HomeFragment without a back stack entry, which unlocks the
     * drawer and sets the slide icon.
     */
    private fun showHome() {
        clearBackStack()
        headerLayout.visibility = View.VISIBLE
        bottom_app_bar.selectedItemId = R.id.app_bar_menu
        hideMenu()
        swapFragment(V2HomeFragment.newInstance(agentId, usessionId), false, false)
        tvToolbarTitle.visibility = View.VISIBLE
        tvToolbarTitle.text = getString(R.string.app_name_2)

        // These values come from the fields captured in onCreate; refreshProfile later overwrites
        // name, position, status and balance from the cached agent.
        headerUser.text = agentName
        headerPhone.text = phoneNo
        headerBalance.text = balance
        headerPosition.text = mPosition
        headerStatus.text = mStatus

        Glide.with(this).load(agentQrImage)
            .error(R.drawable.qr_sample)
            .into(headerQrImage)

        ivToolbarLogo.visibility = View.VISIBLE
        tvToolbarTitleCenter.visibility = View.GONE
        // The version text is set but hidden.
        tvToolbarVersion.text = "V 2.8"
        tvToolbarVersion.visibility = View.GONE
    }

    /**
     * Redraws the drawer header, main header and toolbar amount from the cached agent, and sets
     * currentAccountLevel for canClickEvent. With no cached agent, agentInfo!! throws a
     * NullPointerException, which is caught and printed, so nothing changes.
     */
    fun refreshProfile() {
        try {
            val agentInfo = PreferenceUtils.agentUser
            nav_name.text = agentInfo!!.name
            nav_phone.text = agentInfo.phoneNo
            nav_balance.text = agentInfo.remainingBalanceDesc

            agentName = agentInfo.name
            headerUser.text = agentInfo.name

            headerPosition.text = agentInfo.accountLevelDesc
            headerStatus.text = agentInfo.kycDto?.approvalStatusDesc
            agentQrImage = agentInfo.qrImagePath

            tvTitleAmount.text = agentInfo.remainingBalanceDesc
            nav_balance.text = agentInfo.remainingBalanceDesc
            headerBalance.text = agentInfo.remainingBalanceDesc
            currentAccountLevel = agentInfo.accountLevel

            // The profile photo falls back to ic_profile while loading and on error; the QR image
            // falls back to qr_sample.
            Glide.with(getApplicationContext()).load(agentInfo.profileImage)
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .into(nav_profileiv)

            Glide.with(this).load(agentQrImage)
                .error(R.drawable.qr_sample)
                .into(headerQrImage)

            val nav = findViewById<NavigationView>(R.id.nav_view)
            val menu: Menu = nav.getMenu()
            val kycItem = menu.findItem(R.id.nav_upgrade_user)

            // KYC item title: isKycRequired gives "upgrade". Otherwise kycDataVO from the last
            // successful profile call decides: approvalStatus 2 gives "user information", any
            // other status gives "upgrade", and a null kycDataVO leaves the title unchanged.
            if (agentInfo.isKycRequired) {
                kycItem.title = getString(R.string.str_upgrade_user)
            } else {
                if (kycDataVO != null) {
                    if (kycDataVO!!.approvalStatus == 2) {
                        kycItem.title = getString(R.string.lbl_user_information)
                    } else {
                        kycItem.title = getString(R.string.str_upgrade_user)
                    }
                }

            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Gate for restricted drawer items. A null level (no profile loaded yet) refuses silently,
     * level "0" shows an access denied toast and refuses, and any other value such as "1" allows.
     */
    private fun canClickEvent(): Boolean {
        return when{
            currentAccountLevel != null  -> when {
                currentAccountLevel != "0"  -> {
                    true
                }
                else -> {
                    val message = resources.getString(R.string.str_access_denied)
                    showToast(message)
                    false
                }
            }
            else -> false

        }
    }

    /**
     * Set by displaySuccessProfile and passed to UpgradeUserLevelActivity; refreshProfile reads it
     * for the KYC item title.
     */
    private var kycDataVO: KYCDataVO? = null
    /**
     * Written by refreshProfile from the cached agent and by displaySuccessProfile from the
     * server.
     */
    var currentAccountLevel: String? = null
    /**
     * Every drawer tap first hides the ads overlay. Pages opened here use swapFragment(..., true,
     * true), so they get a back stack entry, a back arrow and a drawer locked closed. Logout
     * leaves the drawer open and only shows the confirmation. Returning true marks the tapped item
     * as selected.
     */
    private val onNavigationItemSelectedListener =
        NavigationView.OnNavigationItemSelectedListener { item ->
            fl_pvAds.visibility = View.GONE

            when (item.itemId) {
                R.id.nav_history -> {
                    val mTitle = this.resources.getString(R.string.historyTitle)
                    // Closed without animation here and in clickHistory, unlike the other items.
                    main_drawer_layout.closeDrawer(GravityCompat.START, false)
                    swapFragment(TransactionHistoryFragment.newInstance(usessionId, agentId), true, true)
                    showHideHomeToolBarImage(false, mTitle)
                }
                R.id.nav_home -> {
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    showHome()
                }
                R.id.nav_report -> {
                    val mTitle = this.resources.getString(R.string.str_report)
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    swapFragment(ReportFragment.newInstance(agentId, Constants.session), true, true)
                    showHideHomeToolBarImage(false, mTitle)
                }
                R.id.nav_notification -> {
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    val mTitle = this.resources.getString(R.string.notificationTitle)
                    swapFragment(NotificationsFragment.newInstance(), true, true)
                    showHideHomeToolBarImage(false, mTitle)
                }
                R.id.nav_change_pin_code -> {
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    val mTitle = this.resources.getString(R.string.str_change_pin_code)
                    swapFragment(ChangePinFragment.newInstance(agentId, Constants.session), true, true)
                    showHideHomeToolBarImage(false, mTitle)

                }
                R.id.nav_language -> {
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    val mTitle = this.resources.getString(R.string.language)
                    swapFragment(LanguageFragment.newInstance(), true, true)
                    showHideHomeToolBarImage(false, mTitle)

                }
                R.id.nav_contact_us -> {
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    val mHelpCenter = this.resources.getString(R.string.help_center)
                    showHideHomeToolBarImage(false, mHelpCenter)
                    swapFragment(ContactFragment.newInstance(), true, true)
                }
                R.id.nav_log_out -> {
                    // Shows the confirmation only if none is already added; the actual request is
                    // made in onTapLogout, the LogoutDelegate entry.
                    if (!mConfirmDialog.isAdded) {
                        mConfirmDialog = ConfirmationDialog(
                            this,
                            getString(R.string.str_confirmation),
                            getString(R.string.str_sure_to_logout), true
                        )
                        mConfirmDialog.show(supportFragmentManager, "Dialog")
                        mConfirmDialog.isCancelable = false
                    }
                }
                R.id.nav_agent_location -> {
                    val mTitle = this.resources.getString(R.string.str_agent_location)
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    swapFragment(AgentLocationMapFragment.newInstance(), true, true)
                    showHideHomeToolBarImage(false, mTitle)
                }
                R.id.nav_check_version_update -> {
                    val mTitle = this.resources.getString(R.string.str_check_version_update)
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    swapFragment(CheckVersionUpdateFragment(), true, true)
                    showHideHomeToolBarImage(false, mTitle)
                }
                R.id.nav_balance_transfer -> {
                    // Balance transfer and the contact list are gated by canClickEvent; refused
                    // taps keep the drawer open.
                    if (canClickEvent()){
                        val mTitle = this.resources.getString(R.string.str_credit_topup)
                        main_drawer_layout.closeDrawer(GravityCompat.START)
                        // agentId.toInt() throws NumberFormatException when agentId is still empty
                        // because no agent was cached in onCreate.
                        swapFragment(BalanceTransferParentFragment.newInstance(agentId.toInt(), Constants.session), true, true)
                        showHideHomeToolBarImage(false, mTitle)
                    }
                }

                R.id.nav_my_contact -> {
                    if (canClickEvent()){
                        main_drawer_layout.closeDrawer(GravityCompat.START)
                        val i = ContactListActivity.newIntent(this, 0)
                        startActivity(i)
                    }
                }
                R.id.nav_upgrade_user -> {
                    main_drawer_layout.closeDrawer(GravityCompat.START)
                    // isKycRequire stays at its default true until a profile response arrives.
                    val i = UpgradeUserLevelActivity.newInstance(this, isKycRequire, kycDataVO)
                    startActivity(i)
                }
            }
            true
        }

    /**
     * Every tab change first clears the back stack and hides the menu item, so drawer pages are
     * dropped on switching. Tab fragments are swapped without a back stack, which unlocks the
     * drawer. The menu tab only resets the toolbar; showHome and goToHome swap in the home
     * fragment themselves.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        clearBackStack()
        hideMenu()
        when (item.itemId) {
            R.id.app_bar_menu -> {
                tvToolbarTitle.visibility = View.VISIBLE
                ivToolbarLogo.visibility = View.VISIBLE
                tvToolbarTitleCenter.visibility = View.GONE

            }
            R.id.app_bar_money_transfer -> {
                swapFragment(ComingSoonFragment.newInstance(), false, false)

                val mTitle = this.resources.getString(R.string.moneyTransferTitle)
                showHideHomeToolBarImage(false, mTitle)
            }
            R.id.app_bar_search -> {
                swapFragment(TransactionHistoryFragment.newInstance(usessionId, agentId), false, false)
                val mTitle = this.resources.getString(R.string.historyTitle)
                showHideHomeToolBarImage(false, mTitle)
            }

            R.id.app_bar_notification -> {
                swapFragment(NotificationsFragment.newInstance(), false, false)
                val mTitle = this.resources.getString(R.string.notificationTitle)
                showHideHomeToolBarImage(false, mTitle)
            }
            R.id.app_bar_profile -> {
                swapFragment(ProfileFragment.newInstance(usessionId, agentId, agentName, phoneNo, profileImg, balance, agentType), false, false)
                val mTitle = this.resources.getString(R.string.profileTitle)
                showHideHomeToolBarImage(false, mTitle)
            }
        }
        return true
    }

    /**
     * INVISIBLE keeps the item's slot in the bar while hiding it; the tab can still be selected in
     * code, as showHome and goToHome do.
     */
    private fun hideMenu() {
        val menuItem = bottom_app_bar.findViewById<View>(R.id.app_bar_menu)
        menuItem.visibility = View.INVISIBLE

    }

    /**
     * drawerState is read by the toolbar click and isHasBackStack by onBackPressed; swapFragment
     * overwrites both on every call.
     */
    var drawerState = false
    private var isHasBackStack: Boolean = false
    /**
     * Replaces content_main. Only when both flags are true does it add a back stack entry, show
     * the back arrow and lock the drawer closed; every call in this class passes both flags equal.
     */
    fun swapFragment(fragment: Fragment, hasBackStack: Boolean, hasDrawerState: Boolean) {
        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content_main, fragment)
        val toolbar: Toolbar = findViewById(R.id.toolbar)

        isHasBackStack = hasBackStack
        drawerState = hasDrawerState

        var isLock = false
        if (hasBackStack && hasDrawerState) {
            toolbar.setNavigationIcon(R.drawable.ic_previous)
            // clearBackStack pops with a null name, so this tag plays no part in popping.
            transaction.addToBackStack("ShweGoal")
            isLock = true
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_nav_slide)
            isLock = false
        }
        // The lock mode is applied after commit is queued, whichever branch ran.
        transaction.commit()

        if (isLock) {
            main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * Back is handled per selected tab. If a drawer page was pushed, super pops it, and when the
     * stack becomes empty the flags are reset and the same tab is reselected, which reloads that
     * tab's fragment. Without a pushed page, the menu tab finishes the activity and the other tabs
     * return home. Example: home, then History from the drawer (one entry); Back pops to home, the
     * count is 0, the drawer is unlocked and the menu tab reselected.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        when (bottom_app_bar.selectedItemId) {
            R.id.app_bar_menu -> {
                if (isHasBackStack) {
                    super.onBackPressed()
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        isHasBackStack = false
                        drawerState = false
                        clearBackStack()
                        bottom_app_bar.selectedItemId = R.id.app_bar_menu
                        main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                } else {
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        finish()
                    } else {
                        clearBackStack()
                        finish()
                    }
                }
            }
            R.id.app_bar_money_transfer -> {
                if (isHasBackStack) {
                    super.onBackPressed()
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        isHasBackStack = false
                        drawerState = false
                        bottom_app_bar.selectedItemId = R.id.app_bar_money_transfer

                    }
                } else {
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        goToHome()
                    } else {
                        clearBackStack()
                    }
                }
            }
            R.id.app_bar_notification -> {
                if (isHasBackStack) {
                    super.onBackPressed()
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        isHasBackStack = false
                        drawerState = false
                        bottom_app_bar.selectedItemId = R.id.app_bar_notification
                    }
                } else {
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        goToHome()
                    } else {
                        clearBackStack()
                    }
                }
            }
            R.id.app_bar_profile -> {
                if (isHasBackStack) {
                    super.onBackPressed()
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        isHasBackStack = false
                        bottom_app_bar.selectedItemId = R.id.app_bar_profile
                    }
                } else {
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        goToHome()
                    } else {
                        clearBackStack()
                    }
                }
            }
            R.id.app_bar_search -> {
                if (isHasBackStack) {
                    super.onBackPressed()
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        isHasBackStack = false
                        drawerState = false
                        bottom_app_bar.selectedItemId = R.id.app_bar_search
                    }
                } else {
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        goToHome()
                    } else {
                        clearBackStack()
                    }
                }
            }
            else -> finish()
        }
    }

    /**
     * Pops every entry, including the first, and resets the icon and header; it does not change
     * the drawer lock, which goToHome and onBackPressed set themselves.
     */
    private fun clearBackStack() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        toolbar.setNavigationIcon(R.drawable.ic_nav_slide)
        headerLayout.visibility = View.VISIBLE
    }

    /**
     * Same home reset as showHome, but it also unlocks the drawer explicitly and leaves the header
     * texts and toolbar title as they are.
     */
    private fun goToHome() {
        clearBackStack()
        main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        bottom_app_bar.selectedItemId = R.id.app_bar_menu
        hideMenu()
        swapFragment(V2HomeFragment.newInstance(agentId, usessionId), false, false)

    }

    /**
     * Type 0 is sales, 1 is money transfer, 2 is balance sent and 3 is balance received. Every list
     * is filtered by the whole month, without a range. The current page is filtered first, then
     * the pages the ViewPager keeps beside it (one on each side); the others load
     * Constants.chooseDate when they are created. Any other type only stores the date.
     */
    override fun onDateSelected(selectedDate: String, type: Int) {
        // Stored globally; onHistorySearchByDate uses a non-null chooseDate as its guard and as
        // the month for range searches.
        Constants.chooseDate = selectedDate
        when (type) {
            0 -> {
                SalesFragment.dateFilterForHistory(selectedDate, "", "", 1, 2)
                MoneyTransferFragment.dateFilterForHistory(selectedDate, "", "", 1, 2)
            }
            1 -> {
                MoneyTransferFragment.dateFilterForHistory(selectedDate, "", "", 1, 2)
                SalesFragment.dateFilterForHistory(selectedDate, "", "", 1, 2)
                BalanceSendFragment.dateFilterForBalanceTransferHistory(selectedDate, "", "", 1, 2)
            }
            2 -> {
                // Constants.chooseDate was set to selectedDate above, so this call gets the same
                // month as the others.
                BalanceSendFragment.dateFilterForBalanceTransferHistory(
                    Constants.chooseDate,
                    "",
                    "",
                    1, 2
                )
                BalanceReceivedFragment.dateFilterForBalanceReceivedHistory(selectedDate, "", "", 1, 2)
                MoneyTransferFragment.dateFilterForHistory(selectedDate, "", "", 1, 2)
            }
            3 -> {
                BalanceReceivedFragment.dateFilterForBalanceReceivedHistory(
                    Constants.chooseDate,
                    "",
                    "",
                    1, 2
                )
                BalanceSendFragment.dateFilterForBalanceTransferHistory(selectedDate, "", "", 1, 2)
            }
        }
    }

    override fun onHistorySearchByDate(
        vpPosition: Int,
        month: String,
        startDate: String,
        endDate: String
    ) {

        // Range searches run only after a month has been picked through onDateSelected or
        // onBalanceTransferDateSelected; without one, even the range is not stored.
        if (Constants.chooseDate != null) {
            try {
                // The range is kept in Constants so fragments can read it later.
                Constants.historyFromDate = startDate
                Constants.historyToDate = endDate
            } catch (e: Exception) {

            }

            // As with month picks, the current page is filtered first and then its neighbour: 0
            // and 1 pair sales with money transfer, and 2 and 3 pair sent with received. Example:
            // vpPosition 2 filters BalanceSendFragment, then BalanceReceivedFragment. Other
            // positions do nothing.
            when (vpPosition) {
                0 -> {
                    try {
                        SalesFragment.dateFilterForHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1,
                            2
                        )
                        MoneyTransferFragment.dateFilterForHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1,
                            2
                        )
                    } catch (e: Exception) {

                    }
                }
                1 -> {
                    try {
                        MoneyTransferFragment.dateFilterForHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1,
                            2
                        )
                        SalesFragment.dateFilterForHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1,
                            2
                        )
                    } catch (e: Exception) {

                    }
                }
                2 -> {
                    try {
                        BalanceSendFragment.dateFilterForBalanceTransferHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1, 2
                        )
                        BalanceReceivedFragment.dateFilterForBalanceReceivedHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1, 2
                        )
                    } catch (e: Exception) {

                    }
                }
                3 -> {
                    try {
                        BalanceReceivedFragment.dateFilterForBalanceReceivedHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1, 2
                        )
                        BalanceSendFragment.dateFilterForBalanceTransferHistory(
                            Constants.chooseDate,
                            startDate,
                            endDate,
                            1, 2
                        )
                    } catch (e: Exception) {

                    }

                }
            }
        }

    }

    /**
     * Default true until displaySuccessProfile sets it; passed to UpgradeUserLevelActivity.
     */
    private var isKycRequire = true

    /**
     * Stores the KYC data, KYC flag and level first, so the refreshProfile at the end picks the
     * right KYC item title. It then merges the server profile into the cached agent, saves it and
     * redraws every view from the cache. Without a cached agent, agentInfo!! throws a
     * NullPointerException, which is caught, and nothing is saved.
     */
    override fun displaySuccessProfile(message: String, profileData: ProfileVO) {
        kycDataVO = profileData.kycDto
        isKycRequire = profileData.isKycRequired
        currentAccountLevel = profileData.accountLevel
        nav_name.text = profileData.name
        nav_phone.text = profileData.phoneNo
        headerPosition.text = profileData.accountLevelDesc
        headerStatus.text = profileData.kycDto?.approvalStatusDesc
        // The alert is shown only for a non-null, non-empty upgrade message; otherwise it is
        // removed from the layout.
        if (profileData.levelUpgradeMessage != null && profileData.levelUpgradeMessage.toString().isNotEmpty()) {
            headerAlert.visibility = View.VISIBLE
            headerAlert.text = profileData.levelUpgradeMessage
        } else {
            headerAlert.visibility = View.GONE
        }
        try {
            Glide.with(this).load(profileData.profileImage)
                .placeholder(R.drawable.ic_profile).error(R.drawable.ic_profile)
                .into(nav_profileiv)
            val agentInfo = PreferenceUtils.agentUser
            agentInfo?.name = profileData.name
            agentInfo?.agentId = profileData.agentId
            agentInfo?.phoneNo = profileData.phoneNo
            agentInfo?.shopName = profileData.shopName
            agentInfo?.pinCode = profileData.pinCode
            agentInfo?.remainingBalance = profileData.remainingBalance
            agentInfo?.profileImage = profileData.profileImage
            agentInfo?.remainingBalanceDesc = profileData.remainingBalanceDesc
            agentInfo?.sessionId = profileData.sessionId
            agentInfo?.status = profileData.status
            agentInfo?.isOldAccountFirstTimeLogin = profileData.isOldAccountFirstTimeLogin
            agentInfo?.qrImagePath = profileData.qrImagePath

            agentInfo?.kycDto = profileData.kycDto
            agentInfo?.accountLevel = profileData.accountLevel
            agentInfo?.accountLevelDesc = profileData.accountLevelDesc
            agentInfo?.isKycRequired = profileData.isKycRequired
            PreferenceUtils.agentUser = agentInfo!!
            refreshProfile()

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    /**
     * Public variant of the merge in displaySuccessProfile: it writes the same fields into the
     * cached agent and redraws, but leaves kycDataVO and isKycRequire untouched. refreshProfile
     * still updates currentAccountLevel from the cache, and any exception is swallowed.
     */
    fun refreshScreen(profileData: ProfileVO){
        try {

        if (profileData.levelUpgradeMessage != null && profileData.levelUpgradeMessage.toString().isNotEmpty()) {
            headerAlert.visibility = View.VISIBLE
            headerAlert.text = profileData.levelUpgradeMessage
        } else {
            headerAlert.visibility = View.GONE
        }
            val agentInfo = PreferenceUtils.agentUser
            agentInfo?.name = profileData.name
            agentInfo?.agentId = profileData.agentId
            agentInfo?.phoneNo = profileData.phoneNo
            agentInfo?.shopName = profileData.shopName
            agentInfo?.pinCode = profileData.pinCode
            agentInfo?.remainingBalance = profileData.remainingBalance
            agentInfo?.profileImage = profileData.profileImage
            agentInfo?.remainingBalanceDesc = profileData.remainingBalanceDesc
            agentInfo?.sessionId = profileData.sessionId
            agentInfo?.status = profileData.status
            agentInfo?.isOldAccountFirstTimeLogin = profileData.isOldAccountFirstTimeLogin
            agentInfo?.qrImagePath = profileData.qrImagePath

            agentInfo?.kycDto = profileData.kycDto
            agentInfo?.accountLevel = profileData.accountLevel
            agentInfo?.accountLevelDesc = profileData.accountLevelDesc
            agentInfo?.isKycRequired = profileData.isKycRequired
            PreferenceUtils.agentUser = agentInfo!!
            refreshProfile()

        }catch (e: Exception){ }


    }

    /**
     * Registration is paired with onStop; EventBus throws if the same subscriber registers twice,
     * and balance events arrive only while the screen is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread; updates only the toolbar amount and drawer balance, not the header
     * or the cached agent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBalanceAmount(blUpdateEvent: BalanceTransferEvent) {
        try {
            tv_amount.text = blUpdateEvent.updatedBalanceText
            nav_balance.text = blUpdateEvent.updatedBalanceText

        } catch (e: Exception) {

        }
    }

    /**
     * Shows the failure message and keeps the header on the cached data.
     */
    override fun displayFailProfile(message: String, code: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The application context is used by the printer callbacks to show toasts.
     */
    override fun getMyContext(): Context = this.applicationContext

    /**
     * Force update errors open the single guarded dialog in showForceUpdateDialog.
     */
    override fun showForceUpdate(errorVO: ErrorVO, code: Int) {
        showForceUpdateDialog(errorVO)
    }

    /**
     * Session expiry handling is delegated to Constants.switchInvalidSession with this activity.
     */
    override fun mInvalidSession(message: String, code: Int) {
        Constants.switchInvalidSession(this, message)

    }

    /**
     * The city, state and township callbacks belong to ProfileView and do nothing on this screen.
     */
    override fun displayCityList(response: CityListResponse) {

    }

    override fun displayStateList(response: StateListResponse) {
    }

    override fun displayTownshipList(response: TownshipListResponse) {

    }

    /**
     * Tab clicks from TransferMoneyFragment do nothing here.
     */
    override fun onTabClickAction(context: Context, view: View, position: Int) {


    }

    /**
     * Every call in this class passes false: title and logo are hidden, the centred title is shown
     * and the header is hidden. The true branch does not bring the header back.
     */
    private fun showHideHomeToolBarImage(isShow: Boolean, title: String) {
        if (isShow) {
            tvToolbarTitle.visibility = View.VISIBLE
            tvToolbarTitle.text = title
            tv_amount.visibility = View.VISIBLE
            ivToolbarLogo.visibility = View.VISIBLE
            tvToolbarTitleCenter.visibility = View.GONE
        } else {
            tvToolbarTitle.visibility = View.GONE
            ivToolbarLogo.visibility = View.GONE
            tv_amount.visibility = View.GONE
            tvToolbarTitleCenter.visibility = View.VISIBLE
            tvToolbarTitleCenter.text = title
            headerLayout.visibility = View.GONE
        }
    }

    /**
     * The presenter answers through displaySuccessLogoutMessage or displayFailureLogoutMessage.
     */
    private fun logout() {
        val request = UserLogoutRequest(agentId)
        agentLogoutPresenter.onTapLogout(request)
    }

    override fun onTapLogout() {
        logout()
    }

    /**
     * Clears stored login data, opens the login screen and finishes this activity; on failure the
     * user stays signed in.
     */
    override fun displaySuccessLogoutMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        PreferenceUtils.logout()

        startActivity(LogInSignUpActivity.newIntent(this))
        finish()
    }

    override fun displayFailureLogoutMessage(message: String, code: Int, errorList: List<ErrorVO>) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Wraps the device returned for the given id as an AidlPrinter; on any exception printDev
     * stays as it was (null at first).
     */
    override fun onDeviceConnected(deviceManager: AidlDeviceManager?) {
        try {
            // printer device
            printDev = AidlPrinter.Stub.asInterface(
                deviceManager!!.getDevice(8195)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared information dialog field, replaced by a new instance each time a print error or
     * printer choice message is shown.
     */
    var dialog = InformationDialog("Information", "", true)

    /**
     * Printer call order: init, queue on, feed, queue the text, feed, queue off. The logo asset is
     * opened and closed at once, so a missing asset throws IOException before the printer is
     * touched. Any failure opens a non-cancelable dialog, which gets isBack.
     */
    private fun printFunction(printObject: PrintingVO, description: String, isBack: Boolean) {
        try {
            val inputS = resources.assets.open("image/shwe_goal_logo.png")
            inputS.close()
            printDev!!.initPrinter()
            printDev!!.setPrintQueue(true)
            printDev!!.spitPaper(10)

            printText(printObject)

            printDev!!.spitPaper(80)
            printDev!!.setPrintQueue(false)
        } catch (e: IOException) {
            e.printStackTrace()
            dialog = InformationDialog("Information", e.message.toString(), isBack)
            dialog.show(this.supportFragmentManager, "Dialog")
            dialog.isCancelable = false
        } catch (e: Exception) {
            e.printStackTrace()
            dialog = InformationDialog("Information", e.message.toString(), isBack)
            dialog.show(this.supportFragmentManager, "Dialog")
            dialog.isCancelable = false
        }
    }

    /**
     * Builds the receipt as an ordered list of PrintDataObject lines, each with text, a number, a
     * flag and an alignment, then hands the list to the printer with callback. Exceptions are only
     * printed here; device errors come back later through PrinterCallback.
     */
    private fun printText(printObject: PrintingVO) {
        try {
            val c = Calendar.getInstance()
            // The pattern gives a 12-hour time with an AM/PM marker and a colon right after the
            // minutes, in the device locale.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm: aa", Locale.getDefault())
            val formattedDate = dateFormat.format(c.time).toString()

            val list = ArrayList<PrintDataObject>()

            list.add(
                PrintDataObject(
                    printObject.shopName,
                    40,
                    true,
                    PrintDataObject.ALIGN.CENTER
                )
            )
            list.add(
                PrintDataObject(
                    " ",
                    20,
                    true,
                    PrintDataObject.ALIGN.CENTER
                )
            )

            list.add(
                PrintDataObject(
                    "Sale No/Ref : " + printObject.saleReferenceNo,
                    18,
                    false,
                    PrintDataObject.ALIGN.LEFT
                )
            )
            list.add(
                PrintDataObject(
                    "Operator Name : " + printObject.merchantName,
                    18,
                    false,
                    PrintDataObject.ALIGN.LEFT
                )
            )
            list.add(
                PrintDataObject(
                    "Top-up Amount : " + printObject.productName,
                    18,
                    false,
                    PrintDataObject.ALIGN.LEFT
                )
            )
            list.add(
                PrintDataObject(
                    " ",
                    20,
                    true,
                    PrintDataObject.ALIGN.CENTER
                )
            )


            // A null, empty or blank phone number means a PIN receipt that prints the PIN centred;
            // otherwise only the phone number line is printed. Example: phoneNo "  " is blank, so
            // the PIN is printed.
            if (printObject.phoneNo == "" || printObject.phoneNo == null || printObject.phoneNo!!.isBlank()) {

                list.add(
                    PrintDataObject(
                        "Pin : ",
                        30,
                        true,
                        PrintDataObject.ALIGN.LEFT
                    )
                )
                list.add(
                    PrintDataObject(
                        printObject.pinCode,
                        40,
                        true,
                        PrintDataObject.ALIGN.CENTER
                    )
                )
            } else {

                list.add(
                    PrintDataObject(
                        "Phone Number : " + printObject.phoneNo,
                        30,
                        true,
                        PrintDataObject.ALIGN.LEFT
                    )
                )

            }

            list.add(
                PrintDataObject(
                    " ",
                    20,
                    true,
                    PrintDataObject.ALIGN.CENTER
                )
            )

            list.add(
                PrintDataObject(
                    printObject.printMessage1,
                    18,
                    false,
                    PrintDataObject.ALIGN.CENTER
                )
            )
            list.add(
                PrintDataObject(
                    printObject.printMessage2,
                    18,
                    false,
                    PrintDataObject.ALIGN.CENTER
                )
            )
            list.add(
                PrintDataObject(
                    formattedDate,
                    124,
                    false,
                    PrintDataObject.ALIGN.CENTER
                )
            )

            printDev!!.printText(list, callback)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps printer status codes to messages; an unknown code appends its number, e.g. 4100 gives
     * the "other exception" text followed by "4100".
     */
    private fun getMessStr(ret: Int): String {
        return when (ret) {
            0 -> getString(R.string.printer_device_ok)
            0x1003 -> this.resources.getString(R.string.printer_device_busy)
            0x1008 -> getString(R.string.printer_lack_paper)
            0x1013 -> getString(R.string.printer_low_power)
            0x1007 -> getString(R.string.printer_over_height)
            0x1006 -> getString(R.string.printer_over_heat)
            else -> getString(R.string.printer_other_exception_code) + ret
        }
    }

    /**
     * Binder callbacks arrive off the main thread, so each toast is posted with runOnUiThread; a
     * finished print needs no action.
     */
    private inner class PrinterCallback : AidlPrinterStateChangeListener.Stub() {
        override fun onPrintFinish() {
        }

        override fun onPrintError(code: Int) {
            this@MainActivity.runOnUiThread {
                Toast.makeText(
                    this@MainActivity.getMyContext(),
                    getMessStr(code),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun onPrintOutOfPaper() {
            this@MainActivity.runOnUiThread {
                Toast.makeText(
                    this@MainActivity.getMyContext(),
                    this@MainActivity.resources.getString(R.string.printer_need_paper),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Created with the activity and reused for every printText call.
     */
    private val callback = PrinterCallback()

    /**
     * Serial receipt: mode bytes are sent first, then the whole receipt as one byte array, then
     * three line feeds. A null shop name, reference, operator or message throws a
     * NullPointerException, which this IOException catch does not handle, so it propagates to the
     * caller.
     */
    private fun printBySerial(printObject: PrintingVO, description: String) {
        try {
            val c = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm: aa", Locale.getDefault())
            val formattedDate = dateFormat.format(c.time).toString()

            if (isBold) {
                SerialportUtil.sendData(ESCUtil.boldOn())
            } else {
                SerialportUtil.sendData(ESCUtil.boldOff())
            }

            if (isUnderLine) {
                SerialportUtil.sendData(ESCUtil.underlineWithOneDotWidthOn())
            } else {
                SerialportUtil.sendData(ESCUtil.underlineOff())
            }

            // Records below 17 use single-byte mode with a single-byte code page; higher ones turn
            // single-byte off and set a multi-byte code system. With record 0 this sends
            // singleByte and setCodeSystemSingle(0x00).
            if (record < 17) {
                SerialportUtil.sendData(ESCUtil.singleByte())
                SerialportUtil.sendData(ESCUtil.setCodeSystemSingle(codeParse(record)))
            } else {
                SerialportUtil.sendData(ESCUtil.singleByteOff())
                SerialportUtil.sendData(ESCUtil.setCodeSystem(codeParse(record)))
            }

            // Both parse to 1, so the text is sent at size 1 by 1.
            val width = "1".toInt()
            val height = "1".toInt()
            SerialportUtil.sendData(ESCUtil.setTextSize(height, width))

            // Method calls bind tighter than +, so each string gets its newline and is encoded
            // with the chosen charset before the byte arrays are joined with the alignment and
            // feed bytes.
            val txt =
                ESCUtil.alignCenter() + printObject.shopName!!.plus("\n")
                    .toByteArray(charset = charset(mStrings[record])) + ESCUtil.nextLine(1)

            // productName goes through String.plus(Any?), so a null name prints as "null" rather
            // than throwing.
            val txt3 =
                txt + ESCUtil.alignLeft() + "Sale No/Ref : ".plus(printObject.saleReferenceNo!!)
                    .plus("\n")
                    .toByteArray(charset = charset(mStrings[record])) + "Operator Name : ".plus(
                    printObject.merchantName!!
                ).plus("\n")
                    .toByteArray(charset = charset(mStrings[record])) + "Top-up Amount : ".plus(
                    printObject.productName
                ).plus("\n")
                    .toByteArray(charset = charset(mStrings[record])) + ESCUtil.alignLeft() + ESCUtil.alignLeft() + ESCUtil.nextLine(
                    1
                )

            val txt7: ByteArray


            // Same PIN-or-phone rule as printText: a blank or missing phone prints a "Pin :" label
            // and the PIN centred.
            if (printObject.phoneNo == "" || printObject.phoneNo == null || printObject.phoneNo!!.isBlank()) {

                val txt6 = "Pin : ".plus("\n")
                    .toByteArray(charset = charset(mStrings[record]))

                txt7 = txt3 + txt6 + ESCUtil.alignCenter() + printObject.pinCode.plus("\n")
                    .toByteArray(charset = charset(mStrings[record]))

            } else {
                val txt6 = "Phone Number : ".plus(printObject.phoneNo).plus("\n")
                    .toByteArray(charset = charset(mStrings[record]))

                txt7 =  txt3 + txt6
            }

            val txt8 = ESCUtil.alignCenter() + printObject.printMessage1!!.plus(
                "\n"
            )
                .toByteArray(charset = charset(mStrings[record]))

            val txt9 = ESCUtil.alignCenter() + printObject.printMessage2!!.plus(
                "\n"
            )
                .toByteArray(charset = charset(mStrings[record]))

            val txt10 = ESCUtil.alignCenter() + formattedDate.plus("\n")
                .toByteArray(charset = charset(mStrings[record]))

            // Receipt body, one feed, the two centred messages and the timestamp, sent in one
            // write.
            val txt11 = txt7 + ESCUtil.nextLine(1) + txt8 + txt9 + txt10

            SerialportUtil.sendData(txt11)

            SerialportUtil.sendData(ESCUtil.nextLine(3))

        } catch (e: IOException) {
            dialog = InformationDialog("Information", e.message.toString(), false)
            dialog.show(this.supportFragmentManager, "Dialog")
            dialog.isCancelable = false
            e.printStackTrace()
        }
    }

    /**
     * Bluetooth path: the same bold, underline and code page setup as the serial path, then
     * content encoded with mStrings[record] and three line feeds. Only IOException is caught.
     */
    private fun printByBluTooth(content: String) {
        try {
            val width = 1
            val height = 1

            BluetoothUtil.sendData(ESCUtil.setTextSize(width, height.toInt()))
            if (isBold) {
                BluetoothUtil.sendData(ESCUtil.boldOn())
            } else {
                BluetoothUtil.sendData(ESCUtil.boldOff())
            }

            if (isUnderLine) {
                BluetoothUtil.sendData(ESCUtil.underlineWithOneDotWidthOn())
            } else {
                BluetoothUtil.sendData(ESCUtil.underlineOff())
            }

            if (record < 17) {
                BluetoothUtil.sendData(ESCUtil.singleByte())
                BluetoothUtil.sendData(ESCUtil.setCodeSystemSingle(codeParse(record)))
            } else {
                BluetoothUtil.sendData(ESCUtil.singleByteOff())
                BluetoothUtil.sendData(ESCUtil.setCodeSystem(codeParse(record)))
            }

            val width1 = "1".toInt()
            val height1 = "1".toInt()
            BluetoothUtil.sendData(ESCUtil.setTextSize(height1, width1))

            BluetoothUtil.sendData(content.toByteArray(charset(mStrings[record])))

            BluetoothUtil.sendData(ESCUtil.nextLine(3))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses the printer by the cached agent's printerType: 2 uses Bluetooth when
     * baseApp.isBluetooth is set and serial otherwise, 1 uses the AIDL printer, and any other
     * value asks the user to choose a printer type. The Bluetooth branch sends the literal text
     * shown, not the receipt fields. Without a cached agent, agent!! throws.
     */
    override fun onTapTopUpPrint(printObject: PrintingVO, description: String, isBack: Boolean) {
        val agent = PreferenceUtils.agentUser
        if (agent!!.printerType == 2) {
            if (baseApp.isBluetooth) {
                printByBluTooth("Hello My Friend (Sample User)!!!")
            } else {
                printBySerial(printObject, description)
            }
        } else if (agent.printerType == 1) {
            printFunction(printObject, description, isBack)
        } else {
            dialog = InformationDialog("Information", "Please choose printer type.", isBack)
            dialog.show(this.supportFragmentManager, "Dialog")
            dialog.isCancelable = false
        }
    }

    /**
     * After saving the new locale, MainActivity is restarted in a fresh cleared task with no
     * animation, so every view reloads with the new language resources; this instance then
     * finishes.
     */
    override fun onTapLocalize(languageCode: String) {
        val localizeManager = LocalizeManager(this)
        localizeManager.setNewLocale(this, languageCode)
        this.goToHome()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
        finish()
    }

    /**
     * A single month pick filters both the sent and received balance lists by the whole month
     * (this screen has no date range).
     */
    override fun onBalanceTransferDateSelected(selectedDate: String, type: Int) {
        // Stored globally like onDateSelected, so a later range search uses this month.
        Constants.chooseDate = selectedDate
        BalanceSendFragment.dateFilterForBalanceTransferHistory(
            selectedDate,
            "",
            "",
            1,
            2
        )
        BalanceReceivedFragment.dateFilterForBalanceReceivedHistory(
            selectedDate,
            "",
            "",
            1,
            2
        )
    }

    /**
     * The version suffix is fixed text appended to the localized label.
     */
    private fun setVersionNo() {
        tv_version_no.text = getString(R.string.str_version_no) + " 2.8"
    }

    lateinit var mForceUpdateDialog: ForceUpdateDialog
    /**
     * The first call creates the dialog, so the isAdded check has an instance to test. A new one
     * is built and shown only when none is showing, so repeated force-update replies, such as one
     * per onResume reload, do not stack dialogs.
     */
    private fun showForceUpdateDialog(errorVO: ErrorVO) {
        if (!::mForceUpdateDialog.isInitialized) mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
        try {
            if (!mForceUpdateDialog.isAdded) {
                mForceUpdateDialog = ForceUpdateDialog("Version Update", errorVO)
                mForceUpdateDialog.show(this.supportFragmentManager, "Dialog")
                mForceUpdateDialog.isCancelable = false
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Public entry that opens history exactly like the drawer item, with back stack, back arrow
     * and a locked drawer.
     */
    fun clickHistory() {
        val mTitle = this.resources.getString(R.string.historyTitle)
        main_drawer_layout.closeDrawer(GravityCompat.START, false)
        swapFragment(TransactionHistoryFragment.newInstance(usessionId, agentId), true, true)
        showHideHomeToolBarImage(false, mTitle)
    }

    /**
     * Opens balance transfer like the drawer item but without the canClickEvent check; an empty
     * agentId makes toInt() throw.
     */
    fun balanceTransfer(){
        val mTitle = this.resources.getString(R.string.str_credit_topup)
        main_drawer_layout.closeDrawer(GravityCompat.START)
        swapFragment(BalanceTransferParentFragment.newInstance(agentId.toInt(), Constants.session), true, true)
        showHideHomeToolBarImage(false, mTitle)
    }

    /**
     * Maps the index into mStrings to the byte for the ESC code page commands. Traced: 2, 3 and 4
     * give 3, 4 and 5; 6 to 9 give 14 to 17; 10 and 11 give 18 and 19; 17 to 19 give 0 to 2; 20
     * gives -1; unlisted values give 0.
     */
    private fun codeParse(value: Int): Byte {
        when (value) {
            0 -> return 0x00
            1 -> return 0x2
            2, 3, 4 -> return (value + 1).toByte()

            5 -> return 0xD
            6, 7, 8, 9 -> return (value + 8).toByte()

            10, 11 -> return (value + 8).toByte()
            12 -> return 0x15
            13 -> return 0x21
            14 -> return 0x22
            15 -> return 0x24
            16 -> return 0x25
            17, 18, 19 -> return (value - 17).toByte()
            20 -> return -1
            else -> return 0x00
        }
    }


}
