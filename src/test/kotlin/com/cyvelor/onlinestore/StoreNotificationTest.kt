/*
 * Covers notifications three ways: a signed-in customer opens the list from the account tab and
 * taps a row into its detail; a guest's list lacks that customer's own notification; and a push
 * handed straight to MyFirebaseMessagingService posts a system notification whose tap starts
 * MainActivity. titles waits for a given row count before reading each row's title, so every list
 * check also waits on the server's answer. In the push case the tapped intent is replayed by
 * building MainActivity with it, and the store is expected to move on to NotificationActivity by
 * itself.
 */
package com.cyvelor.onlinestore

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.NotificationActivity
import com.cyvelor.onlinestore.activity.NotificationDetailActivity
import com.cyvelor.onlinestore.services.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** S16: the notification list and its detail; a push becomes a notification that opens the store. */
@RunWith(RobolectricTestRunner::class)
class StoreNotificationTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = StoreBrowsing.stopHost()

    /**
     * rows with a count waits until the adapter holds that many rows before laying them out; a
     * wrong count ends in a failed assertion.
     */
    private fun titles(screen: NotificationActivity, count: Int) =
        StoreBrowsing.rows(screen.findViewById<RecyclerView>(R.id.rv_notification), count).map { StoreBrowsing.text(it, R.id.tv_noti_title) }

    @Test
    fun aCustomerOpensOwnNotificationFromTheListToItsDetail() {
        val main = StoreBrowsing.signIn("09430000001")
        StoreBrowsing.service(main, R.string.str_noti)
        val list = StoreBrowsing.follow(main, NotificationActivity::class.java)
        // The signed-in list has three rows, including one sent to this customer.
        assertTrue(titles(list, 3).contains("Your order is on its way"))

        // No count here: titles has already waited for the rows, so this only lays them out again
        // to find the one to tap.
        StoreBrowsing.rows(list.findViewById(R.id.rv_notification)).first { StoreBrowsing.text(it, R.id.tv_noti_title) == "Your order is on its way" }.performClick()
        val detail = StoreBrowsing.follow(list, NotificationDetailActivity::class.java)
        // The detail fills its views after its own answer, so the test waits for a non-empty name
        // before asserting.
        AppHost.waitUntil { StoreBrowsing.text(detail.window.decorView, R.id.tv_notification_name).isNotEmpty() }
        assertEquals("Your order is on its way", StoreBrowsing.text(detail.window.decorView, R.id.tv_notification_name))
        assertTrue(StoreBrowsing.text(detail.window.decorView, R.id.tv_notification_description).isNotBlank())
    }

    @Test
    fun aGuestSeesOnlyTheNotificationsForEveryone() {
        val main = StoreBrowsing.startStore()
        StoreBrowsing.service(main, R.string.str_noti)
        // A guest gets two rows, one fewer than the signed-in customer.
        val titles = titles(StoreBrowsing.follow(main, NotificationActivity::class.java), 2)
        assertFalse(titles.contains("Your order is on its way"))
    }

    @Test
    fun aPushBecomesANotificationThatOpensTheStoreOnTheNotifications() {
        // Only onCreate runs; the message is then delivered by calling onMessageReceived directly,
        // as the messaging library would.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // a quote mark in the title stays text: the payload is still valid JSON
        service.onMessageReceived(RemoteMessage.Builder("store@fcm.googleapis.com")
            .addData("title", "Flash \"sale\"").addData("body", "Phones 10% off until midnight").build())

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Flash \"sale\"", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Phones 10% off until midnight", posted.extras.getString(Notification.EXTRA_TEXT))

        // tapping it starts the store with the push's data, which opens the notification list
        val tapped = shadowOf(posted.contentIntent).savedIntent
        val main = Robolectric.buildActivity(MainActivity::class.java, tapped).setup().get()
        val list = StoreBrowsing.follow(main, NotificationActivity::class.java)
        // Waits for the two rows a guest sees; nothing in this test signs in.
        titles(list, 2)
    }
}
