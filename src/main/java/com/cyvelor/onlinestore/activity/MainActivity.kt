/*
 * Hosts the store's tabbed screen. The bottom navigation's listener builds a fresh fragment for
 * each selected tab, the launching Intent picks the start tab, and the search box opens
 * GeneralSearchActivity on the keyboard's search action. A static WeakReference to the most
 * recently created or resumed instance lets other code refresh the cart badge from
 * PreferenceUtil's count. When a user is stored, the Firebase token is fetched and sent through
 * MainViewModel, whose callbacks come back through the MainView methods. Both the launching Intent
 * and any later Intent delivered to the running activity go through startTabId and
 * openNotification.
 */
package com.cyvelor.onlinestore.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.cyvelor.onlinestore.R
import com.cyvelor.onlinestore.fragment.AccountFragment
import com.cyvelor.onlinestore.fragment.CartFragment
import com.cyvelor.onlinestore.fragment.FeedFragment
import com.cyvelor.onlinestore.fragment.HomeLibFragment
import com.cyvelor.onlinestore.fragment.PromotionFragment
import com.cyvelor.onlinestore.network.request.UpdateDeviceTokenRequest
import com.cyvelor.onlinestore.network.response.UpdateDeviceTokenResponse
import com.cyvelor.onlinestore.utils.Constants
import com.cyvelor.onlinestore.utils.PreferenceUtil
import com.cyvelor.onlinestore.view.MainView
import com.cyvelor.onlinestore.viewmodel.MainViewModel
import java.lang.ref.WeakReference

/**
 * The store's start: a search box, the five tabs (home, feed, promotion, cart, account) in a
 * bottom navigation, and the cart badge. Works with or without a stored user.
 */
class MainActivity : BaseActivity(), MainView {

    companion object {
        private const val EXTRA_TAB_ID = "tabId"

        // The live instance, so the static setBadgeCount can reach the badge.
        private var current: WeakReference<MainActivity>? = null

        /**
         * Clears the old task and starts a new one, so Back from the new screen does not return to
         * screens that were open before; tabId picks the first tab.
         */
        fun newFreshStartIntent(context: Context, tabId: Int = R.id.navigation_home): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRA_TAB_ID, tabId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }

        /** Shows PreferenceUtil's cart count on the cart tab of the live MainActivity. */
        fun setBadgeCount() {
            current?.get()?.showCartBadge()
        }
    }

    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var mViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_main)
        // Set before anything else, so setBadgeCount reaches this instance even before it is
        // resumed.
        current = WeakReference(this)

        bottomNavigation = findViewById(R.id.bottom_navigation_store)
        // Every selection, including the ones set in code below, replaces the container with a new
        // fragment; returning true marks the item as selected.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        initSearch()

        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mViewModel.setView(this)

        if (PreferenceUtil.isLoggedIn()) {
            uploadDeviceToken()
        }

        // On a restore the fragment manager brings back the shown fragment, so the tab is only
        // chosen on a first start.
        if (savedInstanceState == null) {
            bottomNavigation.selectedItemId = startTabId()
        }
        showCartBadge()
        openNotification(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // startTabId and openNotification read intent, so the new extras must replace the old ones
        // first.
        setIntent(intent)
        bottomNavigation.selectedItemId = startTabId()
        openNotification(intent)
    }

    override fun onResume() {
        super.onResume()
        // Taken again on each resume, so the instance the user last returned to gets the badge
        // updates.
        current = WeakReference(this)
        showCartBadge()
    }

    override fun onDestroy() {
        // Clears only its own entry; if a newer instance has already taken over, that reference
        // stays.
        if (current?.get() === this) {
            current = null
        }
        super.onDestroy()
    }

    /** The tab id from newFreshStartIntent, or "navigationPosition" (1-based, a String), else home. */
    private fun startTabId(): Int {
        // Example: "3" with five menu items gives the third item's id, while "0", "9" or "x" fall
        // through to the tabId extra.
        val position = intent.getStringExtra(Constants.NAVIGATION_POSITION)?.toIntOrNull()
        val menu = bottomNavigation.menu
        if (position != null && position in 1..menu.size()) {
            return menu.getItem(position - 1).itemId
        }
        val tabId = intent.getIntExtra(EXTRA_TAB_ID, R.id.navigation_home)
        // A tabId that is not in the menu falls back to home instead of selecting nothing.
        return if (menu.findItem(tabId) != null) tabId else R.id.navigation_home
    }

    private fun showTab(itemId: Int) {
        val fragment: Fragment = when (itemId) {
            R.id.navigation_feed -> FeedFragment()
            R.id.navigation_promotion -> PromotionFragment()
            R.id.navigation_cart -> CartFragment()
            R.id.navigation_account -> AccountFragment.newInstance()
            else -> HomeLibFragment()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_store_container, fragment)
            .commit()
    }

    private fun initSearch() {
        val searchBox = findViewById<EditText>(R.id.et_store_search)
        // Only the search action is consumed; other editor actions return false so the default
        // handling runs.
        searchBox.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startActivity(GeneralSearchActivity.newIntent(this, searchBox.text.toString().trim()))
                true
            } else {
                false
            }
        }
    }

    private fun showCartBadge() {
        val count = PreferenceUtil.getCartCount()
        // Example: a count of 3 shows "3" on the cart tab, and a count of 0 removes the badge.
        if (count > 0) {
            val badge = bottomNavigation.getOrCreateBadge(R.id.navigation_cart)
            badge.number = count
            badge.isVisible = true
        } else {
            bottomNavigation.removeBadge(R.id.navigation_cart)
        }
    }

    /** A tapped push arrives with "notificationData"; it opens the notification list. */
    private fun openNotification(intent: Intent) {
        if (intent.getBundleExtra(Constants.NOTIFICATION_DATA) != null) {
            // Removed before opening, so a later pass over this same Intent does not open the list
            // a second time.
            intent.removeExtra(Constants.NOTIFICATION_DATA)
            startActivity(NotificationActivity.newIntent(this))
        }
    }

    private fun uploadDeviceToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                val request = UpdateDeviceTokenRequest()
                request.deviceToken = task.result
                request.deviceType = Constants.ANDROID_DEVICE
                mViewModel.updateDeviceToken(request)
            })
    }

    override fun showUpdateDeviceTokenSuccess(response: UpdateDeviceTokenResponse) {
    }

    // The token upload runs in the background, so its failures are only logged.
    override fun showError(message: String, code: Int) {
        Log.e("MainActivity", "device token: $message ($code)")
    }

    override fun showNetworkFailed() {
        Log.e("MainActivity", "device token: network failed")
    }

    override fun showInvalidSession(message: String, code: Int) {
        showInvalidSessionDialog(getString(R.string.str_invalid_session), message)
    }
}
