/*
 * Checks the help center. Opened from the drawer after login, it shows the server's support email
 * and phone list. Tapping a number asks for confirmation in a PhoneCallDialog before an
 * ACTION_CALL intent is started. CALL_PHONE is granted first, so the call can start at once.
 */
package es.welrera.ui.drawerItem

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.dialog.PhoneCallDialog
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun helpCenterListsTheServerNumbersAndTappingOneCallsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val main = SignIn.login().get()
        HomeLogin.drawer(main, R.id.nav_contact_us)
        val contact = HomeLogin.content(main) as ContactFragment
        val phones = contact.requireView().findViewById<RecyclerView>(R.id.rv_Phone)
        // The adapter is only set once the server's contacts arrive.
        AppHost.waitUntil { phones.adapter != null }
        assertEquals("support@service.example", contact.requireView().findViewById<TextView>(R.id.tv_email).text.toString())
        // Measured and laid out by hand so that the list binds its rows. Without this,
        // findViewHolderForAdapterPosition returns null.
        phones.measure(0, 0); phones.layout(0, 0, 720, 1280)
        assertEquals(3, phones.adapter!!.itemCount)
        val second = phones.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("09420000998", second.findViewById<TextView>(R.id.tv_phone).text.toString())

        second.performClick()
        // Runs the work the click posted, so the dialog is attached before it is looked up.
        HomeLogin.idle()
        // The dialog sits in the fragment's child manager under the tag "Dialog".
        val dialog = contact.childFragmentManager.findFragmentByTag("Dialog") as PhoneCallDialog
        assertEquals("09420000998", dialog.requireView().findViewById<TextView>(R.id.tvDescription).text.toString())
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The call intent carries the number as a tel: URI.
        assertEquals("tel:09420000998", call.dataString)
    }
}
