/*
 * Checks the sales report opened from the drawer: its merchant, product and type filters, month
 * and day pickers, totals and rows, and how it behaves on a restart and on session expiry. open
 * sends the drawer action, commits the transaction and waits for the merchant and product lists.
 * search taps Search and waits until the loading view hides or a warning shows, and settle waits a
 * fixed half second for late answers. The tests cover a process restart, a search made before the
 * lists arrive, a filtered month, an empty month, a reversed range, reopening, and an expired
 * session.
 */
package es.welrera.ui.profile

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import es.welrera.AppHost
import es.welrera.Pickers.await
import es.welrera.Pickers.awaitReportSessionEnded
import es.welrera.Pickers.pickDay
import es.welrera.Pickers.pickMonth
import es.welrera.Pickers.rows
import es.welrera.Pickers.warning
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.data.vos.MerchantItem
import es.welrera.data.vos.ProductItem
import es.welrera.data.vos.UserTypeVO
import es.welrera.ui.login.SignIn
import es.welrera.util.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class ReportFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /** The sales report of agent01, opened from the drawer, once its merchant list has arrived. */
    private fun open(main: MainActivity): ReportFragment {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_report, 0)
        // Idling the main looper runs the transaction that the drawer action posts, so the
        // fragment list holds the report when it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val report = main.supportFragmentManager.fragments.filterIsInstance<ReportFragment>().single()
        // A merchant count above one means more than the list's first entry has arrived.
        AppHost.waitUntil { spinner(report, R.id.spinner_merchant).count > 1 && spinner(report, R.id.spinner_product).count > 0 }
        return report
    }

    /** Lets answers still under way arrive (the merchant spinner may report its selection more than once). */
    private fun settle() {
        // The deadline is fixed before polling starts, so settle lasts at least 500 ms whatever
        // waitUntil does while it waits.
        val end = System.currentTimeMillis() + 500
        AppHost.waitUntil { System.currentTimeMillis() > end }
    }

    private fun spinner(report: ReportFragment, id: Int) = report.requireView().findViewById<Spinner>(id)

    private fun choose(spinner: Spinner, name: String, label: (Any) -> String?) {
        spinner.setSelection((0 until spinner.count).first { label(spinner.getItemAtPosition(it)) == name })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun totals(report: ReportFragment) =
        listOf(R.id.tv_total_amt, R.id.tv_discount_amt, R.id.tv_net_amt).map { report.requireView().findViewById<TextView>(it).text.toString() }

    private fun search(report: ReportFragment) {
        report.requireView().findViewById<View>(R.id.bt_search).performClick()
        AppHost.waitUntil { report.requireView().findViewById<View>(R.id.vpLoading).visibility == View.GONE || warning(report) != null }
    }

    @Test
    fun mainActivityRestoredInANewProcessWithTheReportOpenComesBackAtHome() {
        val controller = SignIn.login()
        open(controller.get())
        // a new process keeps the stored agent but not the statics; the system recreates MainActivity and its screens
        val main = AppHost.restartProcess(controller) {
            ReportFragment.agentId = ""
            ReportFragment.session = ""
            Constants.session = ""
        }.get()
        // Once home has its answers, settle gives any request started by the restored screens time
        // to arrive while the test is still running.
        AppHost.waitUntil { HomeLogin.homeAnswered(main) }
        settle()
    }

    @Test
    fun searchTappedBeforeTheListsArriveReportsAllSales() {
        val main = SignIn.login().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_report, 0)
        main.supportFragmentManager.executePendingTransactions()        // the report's view, its answers not yet in
        val report = main.supportFragmentManager.fragments.filterIsInstance<ReportFragment>().single()
        search(report)                  // all merchants, products and types, as the lists' first entries say
        val early = totals(report)
        assertEquals(null, warning(report))
        // The second search runs with the lists now filled and their first entries still selected,
        // so it must give the same totals as the early one.
        AppHost.waitUntil { spinner(report, R.id.spinner_merchant).count > 1 && spinner(report, R.id.spinner_product).count > 0 }
        search(report)
        assertEquals(early, totals(report))
    }

    @Test
    fun aMonthsSalesOfOneProductAndTypeWithTheirTotals() {
        val report = open(SignIn.login().get())
        choose(spinner(report, R.id.spinner_merchant), "MPT") { (it as MerchantItem).name }
        // The product list is loaded for the chosen merchant, so a count above one shows that the
        // MPT products have arrived.
        AppHost.waitUntil { spinner(report, R.id.spinner_product).count > 1 }
        settle()
        choose(spinner(report, R.id.spinner_product), "MPT Airtime") { (it as ProductItem).name }
        choose(spinner(report, R.id.spinner_type), "Mobile top-up") { (it as UserTypeVO).desc }
        search(report)

        // The discount is 3 % of the gross: 3,000 Ks less 90 Ks leaves a net of 2,910 Ks.
        assertEquals(listOf("3,000 Ks", "90 Ks", "2,910 Ks"), totals(report))
        val list = report.requireView().findViewById<RecyclerView>(R.id.rv_report_list)
        assertEquals(listOf("MPT"), rows(list, R.id.tv_operator_name))
        assertEquals(listOf("MPT Airtime 3,000 Ks"), rows(list, R.id.tv_item_name))
    }

    @Test
    fun anEmptyMonthShowsNoResultAReversedRangeIsRefusedAndReopeningSearchesWhatIsShown() {
        val main = SignIn.login().get()
        var report = open(main)
        // A month a year back holds no sales, so all three totals read zero and the no-result view
        // shows.
        pickMonth(report.requireView().findViewById(R.id.tv_MonthYear), YearMonth.now().minusYears(1))
        search(report)
        assertEquals(listOf("0 Ks", "0 Ks", "0 Ks"), totals(report))
        assertEquals(View.VISIBLE, report.requireView().findViewById<View>(R.id.tv_no_result).visibility)

        val today = LocalDate.now()
        pickMonth(report.requireView().findViewById(R.id.tv_MonthYear), YearMonth.now())
        // As in the distributor report, starting on the last day and ending on the first always
        // gives a reversed range.
        pickDay(report.requireView().findViewById(R.id.tv_start_date), today.withDayOfMonth(today.lengthOfMonth()))
        pickDay(report.requireView().findViewById(R.id.tv_end_date), today.withDayOfMonth(1))
        search(report)
        await("The start date is after the end date.") { warning(report) }
        // The refusal leaves no loading view over the screen, so the filters stay usable.
        assertEquals(View.GONE, report.requireView().findViewById<View>(R.id.vpLoading).visibility)

        // opened again, the report searches the month and the days it shows: all of this month's sales
        report = open(main)
        search(report)
        val now = LocalDateTime.now()
        // The expected total counts 22,000 Ks only when one day and one hour before now still
        // falls in this month, and 10,000 Ks only when three days and one hour before does. At
        // 00:30 on the 2nd, the first lands on the 1st at 23:30 and counts, but the second lands
        // in the previous month and does not, giving 25,000 Ks.
        val total = 3000 + (if (YearMonth.from(now.minusDays(1).minusHours(1)) == YearMonth.now()) 22000 else 0) +
            (if (YearMonth.from(now.minusDays(3).minusHours(1)) == YearMonth.now()) 10000 else 0)
        // Locale.US makes the grouping separator a comma, matching "3,000 Ks" whatever the JVM's
        // default locale is.
        assertEquals(String.format(java.util.Locale.US, "%,d Ks", total), totals(report)[0])
    }

    @Test
    fun anExpiredSessionSaysSoAndGoesBackToLogin() {
        val report = open(SignIn.login().get())
        // Settling first lets the list answers arrive before the sessions expire, so only the
        // search meets the expired session.
        settle()
        AppHost.server.state().expireAllSessions()
        search(report)
        awaitReportSessionEnded(report)
    }
}
