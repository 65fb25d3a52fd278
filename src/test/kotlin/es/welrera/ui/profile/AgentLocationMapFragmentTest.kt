package es.welrera.ui.profile

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.Pickers
import es.welrera.R
import es.welrera.components.MarkerItem
import es.welrera.data.vos.NearByMerchantData
import es.welrera.data.vos.NearByMerchantVO
import es.welrera.mvp.views.NearByMerchantView
import es.welrera.network.responses.NearByMerchantResponse
import es.welrera.ui.login.SignIn
import es.welrera.viewmodel.NearByMerchantViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Under Robolectric there is no Google Play services: getMapAsync never calls onMapReady, so the map's own call for
 * near-by agents, the markers and the camera are not reached. The test makes the same call the screen makes
 * (loadAgents, the stored agent's request) into a view that records the answer, and taps a marker item built from it.
 */
@RunWith(RobolectricTestRunner::class)
class AgentLocationMapFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /** Records what the server answered for the near-by agents. */
    class Answer(private val context: Context) : NearByMerchantView {
        var agents: List<NearByMerchantVO>? = null
        var failure: String? = null
        override fun showNearByMerchantsSuccess(response: NearByMerchantResponse) {
            agents = (response.data as NearByMerchantData).nearAgentList
        }
        override fun showNearByMerchantsFailed(message: String, code: Int) { failure = message }
        override fun showInvalidSession(message: String, code: Int) { failure = message }
        override fun getMyContext() = context
    }

    @Test
    fun drawerAgentLocationAsksForTheNearbyAgentsAndShowsATappedOne() {
        val main = SignIn.login().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_agent_location, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val map = main.supportFragmentManager.fragments.filterIsInstance<AgentLocationMapFragment>().single()
        assertTrue(map.childFragmentManager.findFragmentById(R.id.mapFragment) is SupportMapFragment)

        val answer = Answer(main)
        ViewModelProvider(main)[NearByMerchantViewModel::class.java].setViewNearByMerchant(answer)
        map.loadAgents()
        AppHost.waitUntil { answer.agents != null || answer.failure != null }
        // agent01 is in Yangon: the active agents within 30 km, nearest first
        assertEquals(listOf("Hla Hla", "Min Thu", "Kyaw Zin"), answer.agents!!.map { it.name })

        val nearest = answer.agents!![0]
        map.onClusterItemClick(MarkerItem(LatLng(nearest.latitude, nearest.longitude), nearest))
        val card = map.requireView()
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.cv_location_info).visibility)
        assertEquals(listOf("Hla Hla", "09420000005"),
            listOf(R.id.tv_merchant_name, R.id.tvPhone).map { card.findViewById<TextView>(it).text.toString() })

        // with the session expired, the map's own answer is the app's invalid-session message, then login
        ViewModelProvider(main)[NearByMerchantViewModel::class.java].setViewNearByMerchant(map)
        AppHost.server.state().expireAllSessions()
        map.loadAgents()
        Pickers.awaitSessionEnded()
        assertTrue(main.isFinishing)
    }
}
