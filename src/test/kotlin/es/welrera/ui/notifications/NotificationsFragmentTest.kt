/*
 * Logs in as agent01, opens the notification tab and checks which notices the list shows and in
 * what order, then opens the second one. The detail screen is built from the intent MainActivity
 * started. Once its load finishes, it must show that notice's title and text with its detail
 * layout visible.
 */
package es.welrera.ui.notifications

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.NotificationDetailActivity
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun notificationTabListsTheAgentsNotificationsAndOpensOne() {
        val main = SignIn.login().get()
        HomeLogin.tab(main, R.id.app_bar_notification)
        val screen = (HomeLogin.content(main) as NotificationsFragment).requireView()
        val list = screen.findViewById<RecyclerView>(R.id.rv_notifications)
        // The list fills after the server answers; waiting for at least one row keeps the reads
        // below from seeing an empty adapter.
        AppHost.waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btnTryAgain).visibility) // no TRY AGAIN over a loaded list
        // Measured and laid out so that every row has a view holder to read its title from.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        // agent01 sees the two agent notices for everyone, newest first; not agent02's own, not the customers'
        val titles = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.noti_title).text.toString()
        }
        assertEquals(listOf("Top-up bonus week", "System maintenance"), titles)

        // Index 1 is the second title in the expected order, so the detail must be that notice.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(NotificationDetailActivity::class.java,
            HomeLogin.startedIntent(main, NotificationDetailActivity::class.java)).setup().get()
        val title = detail.findViewById<TextView>(R.id.tv_noti_detail_title)
        // The detail fills its views after a load, so an empty title means it has not answered
        // yet.
        AppHost.waitUntil { title.text.isNotEmpty() }
        assertEquals("System maintenance", title.text.toString())
        assertEquals("Services pause on Sunday 01:00-03:00.",
            detail.findViewById<TextView>(R.id.tv_noti_detail_desc).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ly_noti_detail).visibility)
    }
}
