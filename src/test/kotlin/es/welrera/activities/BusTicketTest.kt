/*
 * Checks that the home bus ticket icon opens the web page for the signed-in agent. The test
 * asserts the exact URL, carrying agent id 101 and user id 1, that the WebView last loaded. It
 * then fetches that URL itself to confirm that the server names the selling agent.
 */
package es.welrera.activities

import android.view.View
import android.webkit.WebView
import es.welrera.AppHost
import es.welrera.R
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** A12: home bus ticket opens the ticket page, served for the selling agent, in BusTicketWebviewActivity. */
@RunWith(RobolectricTestRunner::class)
class BusTicketTest {
    @Before
    fun setUp() = AppHost.start()

    @After
    fun tearDown() = AppHost.stop()

    @Test
    fun busTicketPageOpensForTheAgent() {
        val home = SignIn.login().get()
        home.findViewById<View>(R.id.ivBusTicket).performClick()
        val page = SalesScreens.open<BusTicketWebviewActivity>(home)
        // Robolectric's WebView shadow records the last URL it was asked to load, without loading
        // it.
        val url = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(AppHost.server.baseUrl + "b2b_mobile_web/home.html?saleAgentId=101&saleAgentUserId=1", url)
        // what the WebView gets at that address
        assertTrue(URL(url).readText().contains("Selling agent: Aung Mobile Shop (101)"))
    }
}
