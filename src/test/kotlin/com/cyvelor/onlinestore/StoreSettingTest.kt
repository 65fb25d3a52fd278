package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.activity.LoginActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.SettingActivity
import com.cyvelor.onlinestore.fragment.PromotionFragment
import com.cyvelor.onlinestore.utils.PreferenceUtil
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** S21: log out from the settings; an invalid session (1001) clears the customer and reopens the store. */
@RunWith(RobolectricTestRunner::class)
class StoreSettingTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun logOutEndsTheSessionAndOpensTheLogin() {
        val main = StoreUi.signIn("09430000001")
        assertTrue(AppHost.server.state().store().sessionOf(1).isNotEmpty())
        StoreUi.service(main, R.string.str_setting)
        val settings = StoreUi.follow(main, SettingActivity::class.java)
        StoreUi.click(settings, R.id.tv_logout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()

        StoreUi.follow(settings, LoginActivity::class.java)
        assertTrue(settings.isFinishing)
        assertEquals("", AppHost.server.state().store().sessionOf(1))
        assertFalse(PreferenceUtil.isLoggedIn())
        assertNull(PreferenceUtil.getCarryData())
    }

    @Test
    fun anExpiredSessionClearsTheCustomerAndReopensTheStore() {
        val main = StoreUi.signIn("09430000001")
        // the home tab has its answer before the session ends (it touches its views when the answer comes)
        AppHost.waitUntil { (main.findViewById<RecyclerView>(R.id.rv_category)?.adapter?.itemCount ?: 0) > 0 }
        AppHost.server.state().store().expireAllSessions()
        // the promotion list answers 1001 (in a 200 answer, as every store answer) to the stale session
        StoreUi.tab(main, R.id.navigation_promotion)
        AppHost.waitUntil { StoreUi.errorDialog() != null }
        val dialog = StoreUi.errorDialog()!!
        assertEquals(main.getString(R.string.str_invalid_session), StoreUi.text(dialog.window!!.decorView, R.id.tv_dialog_error_title))
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        assertFalse(PreferenceUtil.isLoggedIn())
        val again = StoreUi.follow(main, MainActivity::class.java)
        assertTrue(main.isFinishing)
        // a guest again: the promotions load without a session
        StoreUi.tab(again, R.id.navigation_promotion)
        AppHost.waitUntil { (again.supportFragmentManager.findFragmentById(R.id.fl_store_container) as PromotionFragment).view != null }
        assertNull(StoreUi.errorMessage())
    }
}
