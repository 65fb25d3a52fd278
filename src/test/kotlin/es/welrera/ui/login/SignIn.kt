package es.welrera.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.LogInSignUpActivity
import es.welrera.activities.MainActivity
import es.welrera.util.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The steps of the agent app's sign-in screens, as a user takes them from the launcher. */
object SignIn {
    /** First run (nothing stored): the launcher's language list, English tapped, OK: the login screen it opens. */
    fun openLogin(): LogInSignUpActivity = openLoginShown().get()

    /** [openLogin] as the controller that shows it, for a test that brings it back in a new process. */
    fun openLoginShown(): ActivityController<LogInSignUpActivity> {
        PreferenceUtils.logout()
        val chooser = AppHost.launch(".LanguageChooseActivity").setup().visible().get()
        val list = chooser.findViewById<RecyclerView>(R.id.rv_language)
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.cv_language).performClick()
        chooser.findViewById<View>(R.id.bt_ok).performClick()
        return shown(LogInSignUpActivity::class.java)
    }

    /** Waits for the app to start [cls]: the intent it sent. */
    fun started(cls: Class<out Activity>): Intent {
        val starts = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        AppHost.waitUntil {
            intent = starts.nextStartedActivity?.takeIf { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
    }

    /** Waits for the app to start [cls] and opens it from the intent the app sent. */
    fun <T : Activity> follow(cls: Class<T>): T = shown(cls).get()

    /** [follow] as the controller that shows it. */
    fun <T : Activity> shown(cls: Class<T>): ActivityController<T> = Robolectric.buildActivity(cls, started(cls)).setup().visible()

    /** The fragment shown in the sign-in frame, once it is of type [T]. */
    inline fun <reified T : Fragment> screen(a: LogInSignUpActivity): T {
        AppHost.waitUntil { a.supportFragmentManager.findFragmentById(R.id.frame_signinUp) is T }
        return a.supportFragmentManager.findFragmentById(R.id.frame_signinUp) as T
    }

    fun type(f: Fragment, id: Int, text: String) = f.requireView().findViewById<EditText>(id).setText(text)

    fun tap(f: Fragment, id: Int) = f.requireView().findViewById<View>(id).performClick()

    fun submitLogin(a: LogInSignUpActivity, loginId: String, phone: String) {
        val login = screen<LoginFragment>(a)
        type(login, R.id.login_id_edttxt, loginId)
        type(login, R.id.phone_edttxt, phone)
        tap(login, R.id.login_btn)
    }

    /** Types [code] into the OTP screen's six boxes and taps Verify. */
    fun enterOtp(a: LogInSignUpActivity, code: String) {
        val otp = screen<OtpFragment>(a)
        listOf(R.id.edt_otp_one, R.id.edt_otp_two, R.id.edt_otp_three, R.id.edt_otp_four, R.id.edt_otp_five,
            R.id.edt_otp_six).forEachIndexed { i, id -> type(otp, id, code[i].toString()) }
        tap(otp, R.id.btn_verify)
    }

    /**
     * The real login of a seeded agent from the launcher, with the OTP the server texts when it asks for one:
     * MainActivity as the login opens it, once its home has the server's answers (unless [profile] is false).
     */
    fun login(loginId: String = "agent01", phone: String = "09420000001", profile: Boolean = true): ActivityController<MainActivity> {
        val a = openLogin()
        submitLogin(a, loginId, phone)
        AppHost.waitUntil { a.isFinishing || a.supportFragmentManager.findFragmentById(R.id.frame_signinUp) is OtpFragment }
        if (!a.isFinishing) enterOtp(a, AppHost.server.sms().lastOtpTo(phone))
        return HomeLogin.open(started(MainActivity::class.java), profile)
    }

    /** Waits for an information dialog and gives its message. */
    fun shownMessage(): String {
        AppHost.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDescription).text.toString()
    }
}
