/*
 * Tests the balance history screen reached from the profile dashboard. open logs in, passes
 * through the transaction history screen first, then opens balance history and waits for both of
 * its tab pages to finish loading. Each test picks a month with the Pickers helpers and waits
 * until the sent and received lists show the expected destination lines. The empty-month test also
 * expects both empty views to show.
 */
package es.welrera.ui.profile

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.Pickers.await
import es.welrera.Pickers.pickMonth
import es.welrera.Pickers.rows
import es.welrera.R
import es.welrera.ui.login.SignIn
import es.welrera.ui.transaction_history.TransactionHistoryFragment
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class BalanceHistoryFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /**
     * JUnit makes a new instance for each test, so each test derives its expected months from its
     * own current time.
     */
    private val now = LocalDateTime.now()

    /**
     * agent01's balance history, opened from the profile dashboard (after a look at the history screen, which keeps
     * its own date range), once both tabs have loaded.
     */
    private fun open(): BalanceHistoryFragment {
        val main = SignIn.login().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_history, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val seen = main.supportFragmentManager.fragments.filterIsInstance<TransactionHistoryFragment>().single()
        // Waits until every child page of the history screen has hidden its loading view before
        // leaving that screen.
        AppHost.waitUntil { seen.childFragmentManager.fragments.all { loaded(it) } }
        HomeLogin.openFromDashboard(main, main.getString(R.string.str_credit_topup_history))
        val history = main.supportFragmentManager.fragments.filterIsInstance<BalanceHistoryFragment>().single()
        shadowOf(Looper.getMainLooper()).idle()
        // Both pages must exist and be loaded; all() on an empty fragment list is true, so the
        // size check keeps the wait from ending early.
        AppHost.waitUntil { history.childFragmentManager.fragments.size == 2 && history.childFragmentManager.fragments.all { loaded(it) } }
        return history
    }

    /**
     * False while the page has no view or no loading view, since a null visibility never equals
     * View.GONE.
     */
    private fun loaded(page: Fragment) = page.view?.findViewById<View>(R.id.svpLoading)?.visibility == View.GONE
    private inline fun <reified F : Fragment> tab(h: BalanceHistoryFragment) = h.childFragmentManager.fragments.filterIsInstance<F>().single()
    /**
     * The destination texts of the sent tab's rows, read by Pickers.rows from each row's
     * tv_destName.
     */
    private fun sent(h: BalanceHistoryFragment) =
        rows(tab<BalanceSendFragment>(h).requireView().findViewById<RecyclerView>(R.id.rvTransferHistory), R.id.tv_destName)
    private fun received(h: BalanceHistoryFragment) =
        rows(tab<BalanceReceivedFragment>(h).requireView().findViewById<RecyclerView>(R.id.rvReceivedHistory), R.id.tv_destName)
    private fun empty(page: Fragment) = page.requireView().findViewById<View>(R.id.svpEmpty).visibility == View.VISIBLE

    @Test
    fun profileDashboardShowsTheTransfersSentAndReceivedInAMonth() {
        val h = open()
        // The received row is expected in the month of now minus 2 days 2 hours, and the sent row
        // only when now minus 1 day 2 hours falls in that same month. At 03:00 on the 2nd, the
        // first lands in the previous month and the second at 01:00 on the 1st, so the sent list
        // is expected empty.
        val month = YearMonth.from(now.minusDays(2).minusHours(2))
        pickMonth(h.requireView().findViewById(R.id.tv_MonthYear), month)
        await(listOf("From: Thida Win")) { received(h) }
        await(if (YearMonth.from(now.minusDays(1).minusHours(2)) == month) listOf("To: Hla Hla") else listOf()) { sent(h) }
    }

    @Test
    fun anEmptyMonthEmptiesBothLists() {
        val h = open()
        pickMonth(h.requireView().findViewById(R.id.tv_MonthYear), YearMonth.from(now.minusDays(2).minusHours(2)))
        await(listOf("From: Thida Win")) { received(h) }

        // A month a year back is expected to hold no transfers in either direction.
        pickMonth(h.requireView().findViewById(R.id.tv_MonthYear), YearMonth.now().minusYears(1))
        await(listOf<String>()) { received(h) }
        await(listOf<String>()) { sent(h) }
        // Both pages must show their empty view, not only an empty list.
        await(true) { empty(tab<BalanceSendFragment>(h)) && empty(tab<BalanceReceivedFragment>(h)) }
    }
}
