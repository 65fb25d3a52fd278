/*
 * Checks the nearby-agents map. A logged-in agent taps the home nearby icon, and the map activity
 * opens with its map fragment. The fragment's loadAgents request is answered through
 * NearByMerchantViewModel. The test first points the view model at an Answer collector to read the
 * agent list, and taps a cluster item to fill the info card. It then points the view model back at
 * the fragment, with every session expired, so the fragment's own handling ends the session.
 */
package es.welrera.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import es.welrera.AppHost
import es.welrera.Pickers
import es.welrera.R
import es.welrera.activities.AgentLocationMapActivity
import es.welrera.components.MarkerItem
import es.welrera.ui.login.SignIn
import es.welrera.ui.profile.AgentLocationMapFragmentTest.Answer
import es.welrera.viewmodel.NearByMerchantViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** As AgentLocationMapFragmentTest: without Google Play services the map never becomes ready. */
@RunWith(RobolectricTestRunner::class)
class V2AgentLocationMapFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun homeNearByOpensTheMapActivityWhichAsksForTheNearbyAgents() {
        val main = SignIn.login("agent02", "09420000002").get()
        main.supportFragmentManager.fragments.filterIsInstance<V2HomeFragment>().single()
            .requireView().findViewById<View>(R.id.ivNearBy).performClick()
        // Goes through the started intents until it reaches the one for AgentLocationMapActivity,
        // dropping the earlier ones.
        var intent: Intent?
        do intent = shadowOf(main).nextStartedActivity while (intent != null && intent.component?.className != AgentLocationMapActivity::class.java.name)
        val activity = Robolectric.buildActivity(AgentLocationMapActivity::class.java, intent).setup().visible().get()
        // The map fragment lives in fl_agent_location. Its child must be a SupportMapFragment even
        // though the map never becomes ready.
        val map = activity.supportFragmentManager.findFragmentById(R.id.fl_agent_location) as V2AgentLocationMapFragment
        assertTrue(map.childFragmentManager.findFragmentById(R.id.mapFragment) is SupportMapFragment)

        val answer = Answer(activity)
        // Answer takes the fragment's place as the view model's receiver, so the result lands in
        // answer.agents or answer.failure.
        ViewModelProvider(activity)[NearByMerchantViewModel::class.java].setViewNearByMerchant(answer)
        map.loadAgents()
        // Either outcome ends the wait. A failure then stops the test at answer.agents!!.
        AppHost.waitUntil { answer.agents != null || answer.failure != null }
        // agent02 is in Mandalay: only agent07 is near
        assertEquals(listOf("Nandar"), answer.agents!!.map { it.name })

        val nearest = answer.agents!![0]
        // Calls the cluster click handler directly, since there is no ready map to tap.
        map.onClusterItemClick(MarkerItem(LatLng(nearest.latitude, nearest.longitude), nearest))
        assertEquals(View.VISIBLE, map.cvLocationInfo.visibility)
        assertEquals(listOf("Nandar", "09420000007"), listOf(map.tvMerchantName, map.tvMerchantPhoneNo).map { it.text.toString() })
        // Runs what the click posted before the receiver is swapped.
        shadowOf(Looper.getMainLooper()).idle()

        // with the session expired, the map's own answer is the app's invalid-session message, then login
        ViewModelProvider(activity)[NearByMerchantViewModel::class.java].setViewNearByMerchant(map)
        // Expires every session on the server, so the next loadAgents gets the invalid-session
        // answer.
        AppHost.server.state().expireAllSessions()
        map.loadAgents()
        Pickers.awaitSessionEnded()
        // The map activity finishing shows that the session-ended path has left this screen.
        assertTrue(activity.isFinishing)
    }
}
