/*
 * Covers the two ways a signed-in customer stops being one. Logging out from the settings asks for
 * confirmation, after which the server's session for customer 1 is empty, the local login and
 * carry data are gone and LoginActivity opens. Expiring every session on the server makes the next
 * request answer 1001; the error dialog's OK clears the local customer and starts a new
 * MainActivity, on which the promotions load as a guest.
 */
package com.cyvelor.onlinestore

import android.view.View
import com.cyvelor.onlinestore.activity.LoginActivity
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.SettingActivity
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
    @After fun tearDown() = StoreBrowsing.stopHost()

    @Test
    fun logOutEndsTheSessionAndOpensTheLogin() {
        val main = StoreBrowsing.signIn("09430000001")
        // Sign-in leaves customer 1 with a non-empty session on the server.
        assertTrue(AppHost.server.state().store().sessionOf(1).isNotEmpty())
        StoreBrowsing.service(main, R.string.str_setting)
        val settings = StoreBrowsing.follow(main, SettingActivity::class.java)
        StoreBrowsing.click(settings, R.id.tv_logout)
        // The newest dialog is the logout confirmation; its OK goes ahead.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()

        StoreBrowsing.follow(settings, LoginActivity::class.java)
        assertTrue(settings.isFinishing)
        assertEquals("", AppHost.server.state().store().sessionOf(1))
        assertFalse(PreferenceUtil.isLoggedIn())
        assertNull(PreferenceUtil.getCarryData())
    }

    @Test
    fun anExpiredSessionClearsTheCustomerAndReopensTheStore() {
        val main = StoreBrowsing.signIn("09430000001") // its home tab has its answer before the session ends
        // Server side only: the app still holds the old session and sends it with the next
        // request.
        AppHost.server.state().store().expireAllSessions()
        // the promotion list answers 1001 (in a 200 answer, as every store answer) to the stale session
        StoreBrowsing.tab(main, R.id.navigation_promotion)
        // errorDialog looks only at dialogs still showing that carry the store's error message
        // view.
        AppHost.waitUntil { StoreBrowsing.errorDialog() != null }
        val dialog = StoreBrowsing.errorDialog()!!
        assertEquals(main.getString(R.string.str_invalid_session), StoreBrowsing.text(dialog.window!!.decorView, R.id.tv_dialog_error_title))
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        assertFalse(PreferenceUtil.isLoggedIn())
        // Waits until the old main screen starts a fresh MainActivity, then opens it.
        val again = StoreBrowsing.follow(main, MainActivity::class.java)
        assertTrue(main.isFinishing)
        // a guest again: the promotions load without a session
        StoreBrowsing.homeShown(again)
        StoreBrowsing.tab(again, R.id.navigation_promotion)
        // Waits for the two promotion rows a guest gets.
        StoreBrowsing.rows(again.findViewById(R.id.rv_promotion), 2)
        // No error dialog is showing, so the guest request was not refused.
        assertNull(StoreBrowsing.errorShown())
    }
}
