package es.welrera

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.activities.LogInSignUpActivity
import es.welrera.activities.MainActivity
import es.welrera.ui.profile.ProfileFragment
import es.welrera.util.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Logs a seeded agent in through the real login (launcher, language, login, OTP when asked) and opens MainActivity. */
object AgentSession {
    fun login(loginId: String, phone: String): MainActivity {
        PreferenceUtils.logout()
        val language = AppHost.launch(".LanguageChooseActivity").setup().get()
        language.findViewById<View>(R.id.bt_ok).performClick()
        val login = Robolectric.buildActivity(LogInSignUpActivity::class.java, shadowOf(language).nextStartedActivity)
            .setup().visible().get()
        val form = login.supportFragmentManager.findFragmentById(R.id.frame_signinUp)!!.requireView()
        form.findViewById<EditText>(R.id.login_id_edttxt).setText(loginId)
        form.findViewById<EditText>(R.id.phone_edttxt).setText(phone)
        form.findViewById<View>(R.id.login_btn).performClick()
        var main: Intent? = null
        AppHost.waitUntil {
            main = shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
            if (main == null) AppHost.server.sms().lastOtpTo(phone)?.let { otp -> enterOtp(login, otp) }
            main != null
        }
        return Robolectric.buildActivity(MainActivity::class.java, main).setup().visible().get()
    }

    /** The names on the profile tab's dashboard (bottom bar "profile"). */
    fun dashboard(main: MainActivity): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.app_bar_profile
        shadowOf(Looper.getMainLooper()).idle()
        val profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        return profile.requireView().findViewById(R.id.rv_dashboardList)
    }

    /** Taps the profile dashboard's item [name]. */
    fun openFromDashboard(main: MainActivity, name: String) = Pickers.tap(dashboard(main), R.id.tv_dashboardItemName, name)

    private var enteredFor: Any? = null

    /** Types the OTP the server "sent" into the OTP screen once it is shown, and verifies it. */
    private fun enterOtp(login: LogInSignUpActivity, otp: String) {
        val screen = login.supportFragmentManager.findFragmentById(R.id.frame_signinUp)
        if (screen !is es.welrera.ui.login.OtpFragment || enteredFor === screen) return
        enteredFor = screen
        val boxes = listOf(R.id.edt_otp_one, R.id.edt_otp_two, R.id.edt_otp_three, R.id.edt_otp_four,
            R.id.edt_otp_five, R.id.edt_otp_six)
        boxes.forEachIndexed { i, id -> screen.requireView().findViewById<EditText>(id).setText(otp[i].toString()) }
        screen.requireView().findViewById<View>(R.id.btn_verify).performClick()
    }
}
