/*
 * Drives the agent app's sign-in through the SignIn steps under Robolectric, against the AppHost
 * server that setUp starts and tearDown stops around each test. Each test starts from a first run
 * with nothing stored and logs in as a user would. It then checks the screen shown, the message
 * dialog, the stored agent and the server's state. The OTP test brings its screen back in a new
 * process, and the contact test recreates the activity while a dialog is open, so both check what
 * survives recreation.
 */
package es.welrera.ui.login

import android.Manifest
import android.database.MatrixCursor
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.dialog.PhoneContactListDialog
import es.welrera.localization.LocalizeManager
import es.welrera.network.requests.RegisterRequest
import es.welrera.network.requests.UserLoginRequest
import es.welrera.util.Constants
import es.welrera.util.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun firstRunChoosesLanguageThenShowsLogin() {
        val login = SignIn.openLogin()
        SignIn.screen<LoginFragment>(login)
        // openLogin taps the English entry in the language list, so the stored language read back
        // here must be "en".
        assertEquals("en", LocalizeManager(RuntimeEnvironment.getApplication()).getLanguage())
    }

    @Test
    fun loginAskedForOtpEndsInMainActivityWithAgentStored() {
        val shown = SignIn.openLoginShown()
        SignIn.submitLogin(shown.get(), "agent02", "09420000002")
        SignIn.screen<OtpFragment>(shown.get())
        // the app's process is killed in the background: the system brings the OTP screen back in a new one
        val login = AppHost.restartProcess(shown) {
            OtpFragment.phoneNo = ""
            OtpFragment.otpToken = ""
            OtpFragment.mData = RegisterRequest("", "", "", "", "", "", "", "", "", "", -1, Constants.DEVICE_TYPE_CONSTATNT, -1, -1, -1, "")
            OtpFragment.isRegistering = false
            OtpFragment.isLogin = false
            OtpFragment.mLoginData = UserLoginRequest("", "", "", Constants.DEVICE_TYPE_CONSTATNT)
            OtpFragment.minute = 1
        }.get()
        val otp = SignIn.screen<OtpFragment>(login)
        // the code lives as long as the server said: 5 minutes
        assertTrue(otp.requireView().findViewById<TextView>(R.id.tv_otp_subtitle).text.endsWith(" 5 minutes."))
        SignIn.enterOtp(login, AppHost.server.sms().lastOtpTo("09420000002"))

        val main = HomeLogin.open(SignIn.started(MainActivity::class.java)).get() // (its answers come before the test ends)
        // The !! fails the test outright when no agent was stored; agent02 is expected to have id
        // 102 on the server.
        val agent = PreferenceUtils.getAgentUser()!!
        assertEquals(102L, agent.agentId.toLong())
        // The stored session must be the one the server issued to agent 102, and the same one held
        // in Constants.session.
        assertEquals(AppHost.server.state().sessionOf(102), agent.sessionId)
        assertEquals(agent.sessionId, Constants.session)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun wrongOtpIsRefusedAndNothingIsStored() {
        val login = SignIn.openLogin()
        SignIn.submitLogin(login, "agent02", "09420000002")
        SignIn.screen<OtpFragment>(login)
        val right = AppHost.server.sms().lastOtpTo("09420000002")
        // Picks a code that surely differs from the texted one: "000000", unless that is the right
        // code, in which case "111111".
        SignIn.enterOtp(login, if (right == "000000") "111111" else "000000")

        assertEquals("The OTP code is incorrect.", SignIn.shownMessage())
        SignIn.screen<OtpFragment>(login)
        // A refused OTP must leave no agent stored.
        assertNull(PreferenceUtils.getAgentUser())
    }

    @Test
    fun aPhoneContactPickedAfterTheScreenTurnsFillsThePhone() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // One contact row whose photo URI is null.
        val rows = MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI)).apply { addRow(arrayOf("Thida Win", "09420000002", null)) }
        // Only moveToNext, getColumnIndex, getString and close are forwarded to the MatrixCursor,
        // so the contact list reads its row through this wrapper.
        shadowOf(app.contentResolver).setCursor(Phone.CONTENT_URI, object : BaseCursor() {   // the phone's one contact
            override fun moveToNext() = rows.moveToNext()
            override fun getColumnIndex(name: String) = rows.getColumnIndex(name)
            override fun getString(column: Int): String? = rows.getString(column)
            override fun close() = rows.close()
        })
        val controller = SignIn.openLoginShown()
        SignIn.tap(SignIn.screen<LoginFragment>(controller.get()), R.id.iv_contact_list)
        // Runs the main looper's pending work so the contact dialog is up before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle()

        // Recreates the activity as a configuration change does. The dialog is then looked up in
        // the new LoginFragment's child fragment manager under the tag "Dialog", so it must have
        // been restored there.
        controller.recreate()
        val login = SignIn.screen<LoginFragment>(controller.get())
        val list = (login.childFragmentManager.findFragmentByTag("Dialog") as PhoneContactListDialog)
            .requireView().findViewById<RecyclerView>(R.id.rv_contact_person)
        // Without a measure and layout, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The picked number must land in the recreated fragment's phone field, not in the one
        // shown before recreation.
        assertEquals("09420000002", login.requireView().findViewById<EditText>(R.id.phone_edttxt).text.toString())
    }

    @Test
    fun unknownLoginShowsServerMessageAndStaysOnLogin() {
        val login = SignIn.openLogin()
        // No seeded agent has the login ID "nobody", so the server's mismatch message is expected
        // and the login screen stays.
        SignIn.submitLogin(login, "nobody", "09420000001")

        assertEquals("The login ID and phone number do not match.", SignIn.shownMessage())
        SignIn.screen<LoginFragment>(login)
        assertNull(PreferenceUtils.getAgentUser())
    }
}
