package es.welrera

import android.view.View
import android.widget.EditText
import es.welrera.activities.LogInSignUpActivity
import es.welrera.activities.MainActivity
import es.welrera.util.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A seeded agent logged in the way a user does it: the launcher, its OK button, the login screen
 * (login id + phone, an agent the server lets in without an OTP), then the MainActivity it opens.
 */
object LauncherLogin {
    fun main(loginId: String = "agent01", phone: String = "09420000001"): ActivityController<MainActivity> {
        PreferenceUtils.logout()
        val language = AppHost.launch(".LanguageChooseActivity").setup().get()
        language.findViewById<View>(R.id.bt_ok).performClick()
        val login = Robolectric.buildActivity(LogInSignUpActivity::class.java, shadowOf(language).nextStartedActivity)
            .setup().get()
        login.findViewById<EditText>(R.id.login_id_edttxt).setText(loginId)
        login.findViewById<EditText>(R.id.phone_edttxt).setText(phone)
        login.findViewById<View>(R.id.login_btn).performClick()
        var started: android.content.Intent? = null
        AppHost.waitUntil {
            started = shadowOf(login).nextStartedActivity
            started?.component?.className == MainActivity::class.java.name
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup()
        AppHost.waitUntil { main.get().currentAccountLevel != null }
        return main
    }

    /** Measures and lays out the activity's views (Robolectric runs no frames of its own). */
    fun layOut(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
    }
}
