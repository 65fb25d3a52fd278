/*
 * Checks the distributor commission report, which a distributor opens from its dashboard and which
 * is missing from a plain agent's dashboard. open signs agent02 in and returns the single report
 * fragment. The tests pick start and end days, tap Search through search, and read the commission
 * fields and the agent rows. They cover a normal day, a reversed range followed by a corrected
 * one, an expired session, and the missing entry for the default login.
 */
package es.welrera.ui.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.Pickers.await
import es.welrera.Pickers.awaitReportSessionEnded
import es.welrera.Pickers.pickDay
import es.welrera.Pickers.rows
import es.welrera.Pickers.warning
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DistributorReportFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    /** agent02 is a distributor (agentType 1) and gets an OTP at login; agent01, 05 and 06 are its agents. */
    private fun open(): DistributorReportFragment {
        val main = SignIn.login("agent02", "09420000002").get()
        HomeLogin.openFromDashboard(main, main.getString(R.string.str_dustributor_report))
        // single() fails the test if the manager holds no report or more than one.
        return main.supportFragmentManager.fragments.filterIsInstance<DistributorReportFragment>().single()
    }

    private fun search(report: DistributorReportFragment) {
        report.requireView().findViewById<View>(R.id.ib_search).performClick()
        // Waiting until the loading view hides or a warning dialog appears lets one helper serve
        // both searches that succeed and searches the fragment refuses.
        AppHost.waitUntil { report.requireView().findViewById<View>(R.id.vpLoading).visibility == View.GONE || warning(report) != null }
    }

    private fun text(report: DistributorReportFragment, id: Int) = report.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun aDistributorSeesTodaysCommissionFromItsAgentsSales() {
        val report = open()
        val today = LocalDate.now()
        pickDay(report.requireView().findViewById(R.id.tv_start_date), today)
        pickDay(report.requireView().findViewById(R.id.tv_end_date), today)
        search(report)

        // agent01 (Aung Aung) sold 3,000 Ks of MPT airtime today; the distributor earns 0.5 %
        assertEquals(listOf("15 Ks", "15 Ks", "0 Ks", "0 Ks"),
            listOf(R.id.tv_total_commission_amt, R.id.tv_sale_commission_amt, R.id.tv_transfer_commission_amt,
                R.id.tv_wallet_commission_amt).map { text(report, it) })
        assertEquals(listOf("Aung Aung"), rows(report.requireView().findViewById<RecyclerView>(R.id.rv_report_list), R.id.tv_item_name))
    }

    @Test
    fun aRangeEndingBeforeItStartsIsRefused() {
        val report = open()
        val today = LocalDate.now()
        // Starting on the month's last day and ending on its first always gives a reversed range,
        // since lengthOfMonth is at least 28: in a 30-day month the start is the 30th and the end
        // the 1st.
        pickDay(report.requireView().findViewById(R.id.tv_start_date), today.withDayOfMonth(today.lengthOfMonth()))
        pickDay(report.requireView().findViewById(R.id.tv_end_date), today.withDayOfMonth(1))
        search(report)
        await("The start date is after the end date.") { warning(report) }

        // the refusal leaves the dates and Search open: a corrected range is searched
        assertEquals(View.GONE, report.requireView().findViewById<View>(R.id.vpLoading).visibility)
        (report.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment).dismiss()
        pickDay(report.requireView().findViewById(R.id.tv_start_date), today)
        pickDay(report.requireView().findViewById(R.id.tv_end_date), today)
        search(report)
        // The corrected range is today only, so it finds the same 15 Ks as the first test.
        assertEquals("15 Ks", text(report, R.id.tv_total_commission_amt))
    }

    @Test
    fun anExpiredSessionSaysSoAndGoesBackToLogin() {
        val report = open()
        // Sessions expire after the screen has opened, so the search itself is the request that
        // meets the expired session.
        AppHost.server.state().expireAllSessions()
        search(report)
        awaitReportSessionEnded(report)
    }

    @Test
    fun anAgentThatIsNoDistributorHasNoDistributorReport() {
        // The default login is not a distributor, so its dashboard lists the plain report but not
        // the distributor one.
        val main: MainActivity = SignIn.login().get()
        val names = rows(HomeLogin.dashboard(main), R.id.tv_dashboardItemName)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, names.contains(main.getString(R.string.str_report)))
        assertFalse(names.contains(main.getString(R.string.str_dustributor_report)))
    }
}
