/*
 * Drives the store's feed tab under Robolectric, with a host started before each test and stopped
 * after it. The tests check the three seeded articles, a like made by a signed-in customer, a like
 * refused for a guest, and an article's detail. Every test goes through feed, which opens the tab
 * and asserts the newest-first order before it returns the list. The row indices the tests use (1
 * for the air fryer recipe, 2 for the longyi article) rely on that order. Server answers arrive
 * asynchronously, so checks on a changed count go through await rather than a plain assertEquals.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvelor.onlinestore.StoreBrowsing.await
import com.cyvelor.onlinestore.StoreBrowsing.errorShown
import com.cyvelor.onlinestore.StoreBrowsing.next
import com.cyvelor.onlinestore.StoreBrowsing.rows
import com.cyvelor.onlinestore.StoreBrowsing.signIn
import com.cyvelor.onlinestore.StoreBrowsing.startStore
import com.cyvelor.onlinestore.StoreBrowsing.tab
import com.cyvelor.onlinestore.StoreBrowsing.text
import com.cyvelor.onlinestore.StoreBrowsing.texts
import com.cyvelor.onlinestore.activity.FeedDetailActivity
import com.cyvelor.onlinestore.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S15: the feed tab's articles, a like (signed in), an article's detail. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {
    /**
     * Paired with stopHost in tearDown, so every test gets its own start and stop of the host.
     */
    @Before
    fun setUp() = StoreBrowsing.startHost()

    @After
    fun tearDown() = StoreBrowsing.stopHost()

    /** The feed tab of [store], once its 3 articles (newest first) have come. */
    private fun feed(store: MainActivity): RecyclerView {
        // Choosing the tab loads the feed; texts is given the expected row count of 3 before the
        // titles are read.
        tab(store, R.id.navigation_feed)
        val list = store.findViewById<RecyclerView>(R.id.rv_feed)
        assertEquals(listOf("5 tips for a longer phone battery life", "Air fryer recipe: crispy chicken wings",
            "Choosing a longyi for every occasion"), texts(list, 3, R.id.tv_feed_item))
        return list
    }

    @Test
    fun signedInLikeChangesTheCountOnTheServerAndTheDetailShowsIt() {
        val store = signIn("09430000001")
        // Given the order feed asserts, index 1 is the air fryer recipe, which starts with 5
        // likes.
        val article = rows(feed(store))[1]
        assertEquals("5 Like", text(article, R.id.tv_like))

        // The like goes to the server, and the label changes only when the answer comes back, so
        // the next step awaits 6 rather than asserting it at once.
        article.findViewById<View>(R.id.constraint_like).performClick()
        await("6 Like") { text(rows(store.findViewById(R.id.rv_feed))[1], R.id.tv_like) }

        rows(store.findViewById(R.id.rv_feed))[1].performClick()
        // next gives the activity that the row's click started, which is cast to the detail
        // screen.
        val detail = next(store) as FeedDetailActivity
        // the detail is fetched afresh from the server
        await("6 Like") { text(detail, R.id.tv_like) }
        assertEquals("Air fryer recipe: crispy chicken wings", text(detail, R.id.tv_feed_item))
    }

    @Test
    fun takingBackTheOnlyLikeInTheDetailShowsThePlainLabel() {
        val store = signIn("09430000001")
        // Index 2 is the longyi article, which has no likes yet, so its label has no count.
        rows(feed(store))[2].performClick()
        val detail = next(store) as FeedDetailActivity
        await("Choosing a longyi for every occasion") { text(detail, R.id.tv_feed_item) }
        assertEquals("Like", text(detail, R.id.tv_like))

        detail.findViewById<View>(R.id.constraint_like).performClick()
        // The label carries a count only when there are likes: 0 shows Like, 1 shows 1 Like.
        await("1 Like") { text(detail, R.id.tv_like) }
        // liking again takes the like back: the server answers a count of 0
        detail.findViewById<View>(R.id.constraint_like).performClick()
        await("Like") { text(detail, R.id.tv_like) }
    }

    @Test
    fun aGuestsLikeIsRefused() {
        // startStore opens the store without signing in, so the like comes from a guest.
        val store = startStore()
        rows(feed(store))[1].findViewById<View>(R.id.constraint_like).performClick()

        await("Please log in to like articles.") { errorShown() }
        // The count is still 5 after the refusal, the same as before the click.
        assertEquals("5 Like", text(rows(store.findViewById(R.id.rv_feed))[1], R.id.tv_like))
    }
}
