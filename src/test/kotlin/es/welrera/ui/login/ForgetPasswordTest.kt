/*
 * Follows the forgot-password path: phone entry, an OTP read from the server's SMS record, then
 * the new-password screen, which must survive a process restart. restartProcess resets
 * ResetPasswordFragment's static agent id and token, as a new process would. Saving after that
 * shows the screen keeps what it needs across the restart. The new password is then checked on the
 * server and used to log in.
 */
package es.welrera.ui.login

import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.util.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun forgotPasswordOtpNewPasswordThenLogIn() {
        val shown = SignIn.openLoginShown()
        var a = shown.get()
        SignIn.tap(SignIn.screen<LoginFragment>(a), R.id.tv_forgetPassword)
        val forgot = SignIn.screen<ForgetPasswordFragment>(a)
        SignIn.type(forgot, R.id.et_phone, "09420000001")
        SignIn.tap(forgot, R.id.bt_send)
        SignIn.screen<OtpFragment>(a)
        // The OTP is the last one the server sent to this number.
        SignIn.enterOtp(a, AppHost.server.sms().lastOtpTo("09420000001"))
        SignIn.screen<ResetPasswordFragment>(a)
        // the app's process is killed in the background: the system brings the new-password screen back in a new one
        a = AppHost.restartProcess(shown) {
            // The statics are reset inside the restart block, so the rebuilt screen cannot rely on
            // values left from the old process.
            ResetPasswordFragment.mAgentId = ""
            ResetPasswordFragment.mToken = ""
        }.get()

        val reset = SignIn.screen<ResetPasswordFragment>(a)
        SignIn.type(reset, R.id.pw_edit, "renewed1")
        SignIn.type(reset, R.id.confirm_pw, "renewed1")
        SignIn.tap(reset, R.id.btn_save)
        // The save has worked once the server holds the new password.
        AppHost.waitUntil { AppHost.server.state().agent(101).password == "renewed1" }

        val login = SignIn.screen<LoginFragment>(a)
        // The new password goes into the login screen's PIN field.
        SignIn.type(login, R.id.pin_edittxt, "renewed1")
        SignIn.submitLogin(a, "agent01", "09420000001")
        HomeLogin.open(SignIn.started(MainActivity::class.java)) // (its answers come before the test ends)
        // The stored agent is 101, the one whose password was reset.
        assertEquals(101, PreferenceUtils.getAgentUser()!!.agentId)
    }
}
