/*
 * Checks the home header and banners, and that two refresh paths reload them: the swipe-to-refresh
 * listener, and the home floating button after switching to the notifications tab. Agent 101's
 * balance on the server is changed before each path. The header showing the new figure proves that
 * a fresh request was made.
 */
package es.welrera.fragments

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.QrImageActivity
import es.welrera.stubserver.State
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class V2HomeFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /**
     * Calls the listener directly through reflection on the private mListener field, since no
     * swipe gesture is made. It fails if the library renames that field.
     */
    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun homeShowsTheAgentAndBannersAndReloadsThemOnRefreshAndFbHome() {
        // With approval status 2 on the server's KYC record, the header shows "Approved".
        AppHost.server.state().agent(101).kyc = State.Kyc().apply { approvalStatus = 2 }
        val main = SignIn.login().get()
        val home = HomeLogin.content(main) as V2HomeFragment
        // Two banners from the server mean the home answer has arrived before the header is read.
        AppHost.waitUntil { home.mView.findViewById<ViewPager>(R.id.vpBanner).adapter?.count == 2 }
        assertEquals("Aung Aung", main.headerUser.text.toString())
        assertEquals("09420000001", main.headerPhone.text.toString())
        // The balance 250000 is shown with grouping and a " Ks" suffix.
        assertEquals("250,000 Ks", main.headerBalance.text.toString())
        assertEquals("Level 1", main.headerPosition.text.toString())
        assertEquals("Approved", main.headerStatus.text.toString())

        // a sale made elsewhere lowers the balance: pull-to-refresh shows it
        AppHost.server.state().agent(101).balance = 240000
        pullToRefresh(home.mView.findViewById(R.id.refreshLayout))
        AppHost.waitUntil { main.headerBalance.text.toString() == "240,000 Ks" }

        // fbHome brings home back (from another tab) with the fresh values
        AppHost.server.state().agent(101).balance = 230000
        // Leaving home first means fbHome really brings a new home fragment back.
        HomeLogin.tab(main, R.id.app_bar_notification)
        // the notification list has answered (its fragment touches its views when the answer comes)
        AppHost.waitUntil { HomeLogin.content(main)?.view?.findViewById<View>(R.id.notivpLoading)?.visibility == View.GONE }
        main.findViewById<View>(R.id.fbHome).performClick()
        HomeLogin.idle()
        // The header comes back into view on returning home.
        assertEquals(View.VISIBLE, main.headerLayout.visibility)
        AppHost.waitUntil { main.headerBalance.text.toString() == "230,000 Ks" }
        // This is a new fragment instance, so the banners are waited for on it, not on the old
        // one.
        val again = HomeLogin.content(main) as V2HomeFragment
        AppHost.waitUntil { again.mView.findViewById<ViewPager>(R.id.vpBanner).adapter?.count == 2 }
    }

    @Test
    fun headerQrOpensMyQrCode() {
        val main = SignIn.login().get()
        main.findViewById<View>(R.id.iv_header_qr).performClick()
        // Finds the intent for QrImageActivity among those the main activity started.
        val intent = HomeLogin.startedIntent(main, QrImageActivity::class.java)
        Robolectric.buildActivity(QrImageActivity::class.java, intent).setup().get()
        // qrImage is a static field of the activity: the server base URL followed by the QR path
        // for agent 101.
        assertEquals(AppHost.server.baseUrl + "files/qr/101.png", QrImageActivity.qrImage)
    }
}
