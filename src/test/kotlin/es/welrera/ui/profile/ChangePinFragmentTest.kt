package es.welrera.ui.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.ui.login.SignIn
import es.welrera.util.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChangePinFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /** Opens Change PIN from the drawer, fills it in and confirms; returns the dialog's message. */
    private fun changePin(main: MainActivity, current: String, new: String): String {
        HomeLogin.drawer(main, R.id.nav_change_pin_code)
        val pin = HomeLogin.content(main) as ChangePinFragment
        val view = pin.requireView()
        view.findViewById<EditText>(R.id.et_current_pin).setText(current)
        view.findViewById<EditText>(R.id.et_new_pin).setText(new)
        view.findViewById<EditText>(R.id.et_confirm_pin).setText(new)
        view.findViewById<View>(R.id.bt_confirm).performClick()
        val text = HomeLogin.dialogText({ pin.childFragmentManager })
        (pin.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment).dismiss()
        main.onBackPressed()
        AppHost.waitUntil { HomeLogin.homeAnswered(main) } // home, shown again, has asked the server again
        return text
    }

    @Test
    fun changePinFromTheDrawerRefusesAWrongCurrentPinAndKeepsTheNewOne() {
        val main = SignIn.login().get()
        assertEquals("Your current PIN is incorrect.", changePin(main, "000000", "112233"))
        assertEquals("123456", AppHost.server.state().agent(101).pinCode)

        assertEquals("Your PIN has been changed.", changePin(main, "123456", "112233"))
        // the server checks sales and transfers against this PIN from now on
        assertEquals("112233", AppHost.server.state().agent(101).pinCode)
    }

    @Test
    fun changePinWorksInAMainActivityRecreatedAfterTheProcessRestarted() {
        SignIn.login()
        // a new process keeps the stored agent but not the statics; the system recreates MainActivity
        Constants.session = ""
        val main = HomeLogin.open(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).get()
        assertEquals("Your PIN has been changed.", changePin(main, "123456", "445566"))
    }
}
