package es.welrera

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.welrera.activities.LanguageChooseActivity
import es.welrera.localization.LocalizeManager
import es.welrera.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageChooseTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun launcherShowsFourLanguagesAndStoresTheTappedOne() {
        PreferenceUtils.logout() // first run: no agent stored by an earlier test
        val activity = AppHost.launch(".LanguageChooseActivity").setup().visible().get()
        assertTrue(activity is LanguageChooseActivity)
        val list = activity.findViewById<RecyclerView>(R.id.rv_language)
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        val names = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_language_name).text.toString()
        }
        assertEquals(listOf("Myanmar(ZG)", "Myanmar(UN)", "English", "Chinese"), names)

        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<android.view.View>(R.id.cv_language).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("zh", LocalizeManager(RuntimeEnvironment.getApplication()).getLanguage())
    }
}
