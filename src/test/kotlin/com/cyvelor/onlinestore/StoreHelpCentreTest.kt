/*
 * Drives the help centre as a guest: the account tab's help-centre entry opens HelpCenterActivity,
 * a row of its phone list is tapped, and the test plays the user on the CALL_PHONE request by
 * calling the screen's result method itself. tapNumber leaves that screen in help, so each test
 * calls it before reading help. Granted, the PhoneCallDialog tagged "Dialog" shows the number and
 * its OK button starts an ACTION_CALL intent; denied, a toast shows and neither the dialog nor a
 * call follows.
 */
package com.cyvelor.onlinestore

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.cyvelor.onlinestore.activity.HelpCenterActivity
import com.cyvelor.onlinestore.dialogs.PhoneCallDialog
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** S19: the help centre's numbers come from the server; a tapped number is dialled after the call permission. */
@RunWith(RobolectricTestRunner::class)
class StoreHelpCentreTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = StoreBrowsing.stopHost()

    /**
     * Set only by tapNumber; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var help: HelpCenterActivity

    /** Opens the help centre from the account tab and taps its [row]th number; the user answers the permission request. */
    private fun tapNumber(row: Int, grant: Boolean) {
        val main = StoreBrowsing.startStore()
        StoreBrowsing.service(main, R.string.str_help_center)
        help = StoreBrowsing.follow(main, HelpCenterActivity::class.java)
        // Waits until the list holds two rows, so row may be 0 or 1; a larger row throws
        // IndexOutOfBoundsException.
        StoreBrowsing.rows(help.findViewById(R.id.rv_phone_helpcenter), 2)[row].performClick()
        // Robolectric shows no system prompt; it records what the screen asked for, and its
        // request code is sent back below.
        val asked = shadowOf(help).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        // On a grant the shadow application is changed too, so a later permission check sees
        // CALL_PHONE granted; a denial leaves it ungranted.
        if (grant) shadowOf(help.application).grantPermissions(Manifest.permission.CALL_PHONE)
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        // Runs fragment transactions still pending, so the "Dialog" fragment, or its absence, can
        // be checked at once.
        help.supportFragmentManager.executePendingTransactions()
    }

    @Test
    fun aNumberFromTheServerIsDialled() {
        tapNumber(1, grant = true)
        val dialog = help.supportFragmentManager.findFragmentByTag("Dialog") as PhoneCallDialog
        assertEquals("09430000998", StoreBrowsing.text(dialog.requireView(), R.id.tvDescription))
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        val call = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:09430000998", call.dataString)
    }

    @Test
    fun withoutThePermissionNothingIsDialled() {
        tapNumber(0, grant = false)
        assertEquals("Phone Call Permission is denied", ShadowToast.getTextOfLatestToast())
        assertNull(help.supportFragmentManager.findFragmentByTag("Dialog"))
        // generateSequence stops at the first null, so this drains every intent the screen started
        // and checks none is a call.
        assertTrue(generateSequence { shadowOf(help).nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
    }
}
