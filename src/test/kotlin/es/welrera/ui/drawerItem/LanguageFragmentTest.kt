/*
 * Checks that choosing Chinese on the language screen stores "zh" and finishes the main activity.
 * The main activity started in its place must show its drawer menu and home categories in Chinese,
 * while the agent's name stays as the server sent it.
 */
package es.welrera.ui.drawerItem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.localization.LocalizeManager
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun choosingChineseInTheDrawerRestartsMainInChinese() {
        val main = SignIn.login().get()
        assertEquals("Language", main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_language).title)
        HomeLogin.drawer(main, R.id.nav_language)
        (HomeLogin.content(main) as LanguageFragment).requireView().findViewById<View>(R.id.tvChinese).performClick()
        // Runs the posted work so that the language change and the finish take effect.
        HomeLogin.idle()
        assertTrue(main.isFinishing)
        // A new LocalizeManager reads back "zh", so the choice outlives the finished activity.
        assertEquals("zh", LocalizeManager(RuntimeEnvironment.getApplication()).getLanguage())

        // The new main screen is built from the intent the old one started.
        val restarted = HomeLogin.open(HomeLogin.startedIntent(main, MainActivity::class.java)).get()
        val menu = restarted.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals("语言", menu.findItem(R.id.nav_language).title)
        assertEquals("修改PIN码", menu.findItem(R.id.nav_change_pin_code).title)
        val items = HomeLogin.content(restarted)!!.requireView().findViewById<RecyclerView>(R.id.rvHeaderCategory)
        // Laid out by hand so that the category list binds its first row.
        items.measure(0, 0); items.layout(0, 0, 720, 400)
        assertEquals("付款", items.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvHeaderCategory).text)
        // The name comes from the server, not from resources, so it does not change with the
        // language.
        assertEquals("Aung Aung", restarted.headerUser.text.toString())
    }
}
