/*
 * Robolectric tests of the transaction history screen, each logging in with SignIn.login and
 * opening the history from the home icon, the drawer item or the bottom bar. The history fragment
 * and its four tab pages appear through fragment transactions and load their data asynchronously,
 * so helpers idle the main looper before looking fragments up and await polls until a list, text
 * or flag matches. Expected rows are worked out from the clock through thisMonthHas, because which
 * seeded records fall in the shown month depends on the current date.
 */
package es.welrera.ui.transaction_history

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.Pickers.await
import es.welrera.Pickers.pickDay
import es.welrera.Pickers.pickMonth
import es.welrera.Pickers.row
import es.welrera.Pickers.rows
import es.welrera.Pickers.warning
import es.welrera.R
import es.welrera.activities.HistoryDetailActivity
import es.welrera.activities.MainActivity
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.fragments.V2HomeFragment
import es.welrera.network.RestClient
import es.welrera.network.requests.GetAgentProductItemsSalesRequest
import es.welrera.ui.login.SignIn
import es.welrera.ui.profile.BalanceReceivedFragment
import es.welrera.ui.profile.BalanceSendFragment
import es.welrera.util.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class TransactionHistoryFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /**
     * Read once when JUnit makes the instance for each test, so all month checks in a test use one
     * clock reading rather than the time of each await.
     */
    private val now = LocalDateTime.now()
    private val thisMonth = YearMonth.now()

    /** The seed's records lie daysAgo (and 1 h for sales, 2 h for transfers) before the server's start. */
    private fun thisMonthHas(daysAgo: Long, hours: Long) = YearMonth.from(now.minusDays(daysAgo).minusHours(hours)) == thisMonth

    private fun login(): MainActivity = SignIn.login().get()

    /**
     * Idling first commits the pending transaction that shows the history; single() fails on none
     * or on two, which also checks that reopening the history in the third test does not stack a
     * second one.
     */
    private fun history(main: MainActivity): TransactionHistoryFragment {
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filterIsInstance<TransactionHistoryFragment>().single()
    }

    /**
     * The reified type lets filterIsInstance pick the page by class; single() fails if the pager
     * has not created a page of type F yet.
     */
    private inline fun <reified F : Fragment> tab(history: TransactionHistoryFragment): F {
        shadowOf(Looper.getMainLooper()).idle()
        return history.childFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /**
     * Goes to tab [position] (as once the swipe has settled) when the tabs shown have their answers: a tab whose
     * view is gone when its answer arrives crashes the app (SalesFragment.showEmpty's requireView()).
     */
    private fun show(history: TransactionHistoryFragment, position: Int) {
        AppHost.waitUntil { history.childFragmentManager.fragments.all { loaded(it) } }
        history.requireView().findViewById<ViewPager>(R.id.vpHistory).setCurrentItem(position, false)
        // Waits again because the pages created by the switch start their own loads.
        AppHost.waitUntil { history.childFragmentManager.fragments.all { loaded(it) } }
    }

    /**
     * A page without a view gives null, which is not GONE, so all() keeps waiting until every
     * child page has a view with its spinner hidden.
     */
    private fun loaded(page: Fragment) = page.view?.findViewById<View>(R.id.svpLoading)?.visibility == View.GONE

    private fun list(page: Fragment, id: Int) = page.requireView().findViewById<RecyclerView>(id)
    private fun empty(page: Fragment) = page.requireView().findViewById<View>(R.id.svpEmpty).visibility == View.VISIBLE
    /**
     * The sales and voucher tabs share the list id rvSalesHistory, so the page type chosen by tab
     * is what tells them apart.
     */
    private fun topUps(h: TransactionHistoryFragment) = rows(list(tab<SalesFragment>(h), R.id.rvSalesHistory), R.id.bill_name)
    private fun vouchers(h: TransactionHistoryFragment) = rows(list(tab<MoneyTransferFragment>(h), R.id.rvSalesHistory), R.id.bill_name)
    private fun sent(h: TransactionHistoryFragment) = rows(list(tab<BalanceSendFragment>(h), R.id.rvTransferHistory), R.id.tv_destName)
    private fun received(h: TransactionHistoryFragment) = rows(list(tab<BalanceReceivedFragment>(h), R.id.rvReceivedHistory), R.id.tv_destName)

    /**
     * Robolectric records started activities instead of launching them, so this skips recorded
     * intents for other screens and builds the detail screen itself from the first one for
     * HistoryDetailActivity.
     */
    private fun opened(main: MainActivity): HistoryDetailActivity {
        var intent: Intent?
        do intent = shadowOf(main).nextStartedActivity while (intent != null && intent.component?.className != HistoryDetailActivity::class.java.name)
        return Robolectric.buildActivity(HistoryDetailActivity::class.java, intent).setup().get()
    }

    private fun text(activity: HistoryDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun homeHistoryShowsTheMonthOnEachTabAndOpensAnEntry() {
        val main = login()
        main.supportFragmentManager.fragments.filterIsInstance<V2HomeFragment>().single()
            .requireView().findViewById<View>(R.id.ivHistory).performClick()
        val h = history(main)

        await("MPT Airtime") { topUps(h).firstOrNull() }
        row(list(tab<SalesFragment>(h), R.id.rvSalesHistory), 0).performClick()
        val sale = opened(main)
        assertEquals(listOf("MPT Airtime", "09450000011"), listOf(text(sale, R.id.tvTransaction), text(sale, R.id.tvPhoneNo)))
        // The gift card appears only if one day and one hour ago is still this month; on the 1st
        // at 00:30 that moment is last month, so the list must be empty.
        await(if (thisMonthHas(1, 1)) listOf("Google Play Gift Card") else listOf()) { vouchers(h) }

        // the month of the last transfer received, picked on the received tab, also reaches the sent tab
        val month = YearMonth.from(now.minusDays(2).minusHours(2))
        // Position 3 is the received tab; the month picker lives on the history fragment, not on a
        // page.
        show(h, 3)
        pickMonth(h.requireView().findViewById(R.id.tv_MonthYear), month)
        await(listOf("From: Thida Win")) { received(h) }
        // The sent transfer lies one day and two hours back, so it is listed only when that moment
        // shares the picked month.
        await(if (YearMonth.from(now.minusDays(1).minusHours(2)) == month) listOf("To: Hla Hla") else listOf()) { sent(h) }
        row(list(tab<BalanceReceivedFragment>(h), R.id.rvReceivedHistory), 0).performClick()
        val transfer = opened(main)
        assertEquals(listOf("Thida Win", "200,000 Ks"), listOf(text(transfer, R.id.tvTransferName), text(transfer, R.id.tvTransferAmount)))
    }

    @Test
    fun anEmptyMonthShowsTheEmptyStateOnEveryTab() {
        val main = login()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_history, 0)
        val h = history(main)
        val yearAgo = thisMonth.minusYears(1)

        show(h, 2)
        await(if (thisMonthHas(1, 2)) listOf("To: Hla Hla") else listOf()) { sent(h) }
        // A year back lies outside the month of every seeded record, so every tab should become
        // empty.
        pickMonth(h.requireView().findViewById(R.id.tv_MonthYear), yearAgo)
        await(listOf<String>()) { sent(h) }
        await(listOf<String>()) { received(h) }
        await(listOf<String>()) { vouchers(h) }
        await(true) { empty(tab<BalanceSendFragment>(h)) && empty(tab<BalanceReceivedFragment>(h)) && empty(tab<MoneyTransferFragment>(h)) }

        // The sales tab is checked after switching to it, so it must have taken the picked month
        // while not shown.
        show(h, 0)
        await(listOf<String>()) { topUps(h) }
        await(true) { empty(tab<SalesFragment>(h)) }
        // The label is the English month name with only its first letter upper case, from the enum
        // name, followed by the year.
        assertEquals(
            "${yearAgo.month.name.lowercase().replaceFirstChar { it.uppercase() }} ${yearAgo.year}",
            h.requireView().findViewById<TextView>(R.id.tv_MonthYear).text.toString()
        )
    }

    @Test
    fun aDateRangeNarrowsTheSalesAndARangeEndingBeforeItStartsIsRefused() {
        val main = login()
        main.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.app_bar_search
        val h = history(main)
        val view = h.requireView()
        await("MPT Airtime") { topUps(h).firstOrNull() }

        val today = LocalDate.now()
        // Yesterday, but never before the 1st: on the 1st, yesterday is last month, so from is the
        // 1st; on the 15th it is the 14th.
        val from = maxOf(today.minusDays(1), today.withDayOfMonth(1))
        pickDay(view.findViewById(R.id.tv_start_date), from)
        pickDay(view.findViewById(R.id.tv_end_date), today)
        view.findViewById<View>(R.id.bt_search).performClick()
        await(listOf("MPT Airtime")) { topUps(h) }
        await(if (YearMonth.from(now.minusDays(1).minusHours(1)) == thisMonth && now.minusDays(1).minusHours(1).toLocalDate() >= from)
            listOf("Google Play Gift Card") else listOf()) { vouchers(h) }

        // Start is the month's last day and end its first, so start is after end in every month.
        pickDay(view.findViewById(R.id.tv_start_date), today.withDayOfMonth(today.lengthOfMonth()))
        pickDay(view.findViewById(R.id.tv_end_date), today.withDayOfMonth(1))
        view.findViewById<View>(R.id.bt_search).performClick()
        await("The start date is after the end date.") { warning(tab<SalesFragment>(h)) }
        await("The start date is after the end date.") { warning(tab<MoneyTransferFragment>(h)) }
        // Besides the warning, the refused search leaves the sales page on its empty state with
        // the retry button shown.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.svpEmpty, R.id.btnTryAgain).map {
            tab<SalesFragment>(h).requireView().findViewById<View>(it).visibility })

        // opened again, the history shows the whole month its date fields show, not the last search
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_history, 0)
        val again = history(main)
        await("MPT Airtime") { topUps(again).firstOrNull() }
        // warning gives null here, so the reopened history must not carry the refused range's
        // message.
        assertEquals(null, warning(tab<SalesFragment>(again)))
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun laterPagesOfTheTopUpSalesAreAddedToTheList() {
        val main = login()
        // Fails at once if login left no agent stored.
        val agent: UserAgentDataVO = PreferenceUtils.getAgentUser()!!
        // Eleven more sales on top of the seeded MPT Airtime sale make twelve, plus the YESC
        // record when three days and one hour ago is this month.
        repeat(11) {
            val sale = GetAgentProductItemsSalesRequest("09450000011", 1, 11102, agent.agentId, "123456", "", "")
            RestClient.getApiService().getAgentProductItemsSales(agent.agentId.toLong(), agent.sessionId, sale).execute()
        }
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_history, 0)
        val h = history(main)
        val expected = 12 + (if (thisMonthHas(3, 1)) 1 else 0)
        val list = list(tab<SalesFragment>(h), R.id.rvSalesHistory)
        // Waits until the first page holds at least ten rows before scrolling.
        await(true) { list.adapter!!.itemCount >= 10 }

        // the user drags to the list's end, a little back up and down again while the next page is on its way
        shadowOf(Looper.getMainLooper()).idle()
        // Scrolls far past the end, then back and forth, so the scroll listener fires again while
        // the next page is still loading.
        list.scrollBy(0, 100_000)
        list.scrollBy(0, -50)
        list.scrollBy(0, 50)
        await(expected) { list.adapter!!.itemCount }
        // and that page is added once
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(expected, list.adapter!!.itemCount)
        // The last row is the YESC record when it falls in this month, otherwise an MPT Airtime
        // sale.
        assertEquals("YESC Bill Payment".takeIf { thisMonthHas(3, 1) } ?: "MPT Airtime", rows(list, R.id.bill_name).last())
    }
}
