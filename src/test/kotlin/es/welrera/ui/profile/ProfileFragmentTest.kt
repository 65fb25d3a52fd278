package es.welrera.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import es.welrera.AppHost
import es.welrera.HomeLogin
import es.welrera.R
import es.welrera.activities.MainActivity
import es.welrera.activities.ProfileActivity
import es.welrera.ui.login.SignIn
import es.welrera.data.vos.CityVO
import es.welrera.data.vos.PrinterVO
import es.welrera.data.vos.StateVO
import es.welrera.data.vos.TownshipVO
import es.welrera.util.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    private fun profileTab(main: MainActivity): ProfileFragment {
        HomeLogin.tab(main, R.id.app_bar_profile)
        return HomeLogin.content(main) as ProfileFragment
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * [screen] has the server's answers it asks for as it opens (they touch its views, so one coming after it is
     * left crashes the app). The transfer, password, map and distributor report screens ask nothing until tapped.
     */
    private fun answered(screen: Fragment?): Boolean = when (screen) {
        is BalanceHistoryFragment -> screen.childFragmentManager.fragments.let { pages ->
            pages.size == 2 && pages.all { it.view?.findViewById<View>(R.id.svpLoading)?.visibility == View.GONE }
        }
        is ReportFragment -> screen.requireView().findViewById<Spinner>(R.id.spinner_merchant).count > 1
        else -> true
    }

    @Test
    fun profileTabShowsTheAgentAndEachDashboardItemOpensItsScreen() {
        AppHost.server.state().agent(101).agentType = 1 // a distributor also gets the distributor report
        val main = SignIn.login().get()
        val profile = profileTab(main).requireView()
        AppHost.waitUntil { text(profile, R.id.tvUserName) == "Aung Aung" }
        assertEquals("09420000001", text(profile, R.id.tvUserPhone))
        assertEquals("250,000 Ks", text(profile, R.id.tvBalance))

        val screens = linkedMapOf(
            R.string.str_credit_topup to BalanceTransferParentFragment::class.java,
            R.string.str_credit_topup_history to BalanceHistoryFragment::class.java,
            R.string.str_change_password to ChangePasswordFragment::class.java,
            R.string.str_agent_location to AgentLocationMapFragment::class.java,
            R.string.str_report to ReportFragment::class.java,
            R.string.str_dustributor_report to DistributorReportFragment::class.java)
        for ((name, screen) in screens) {
            val list = (HomeLogin.content(main) as ProfileFragment).requireView().findViewById<RecyclerView>(R.id.rv_dashboardList)
            list.measure(0, 0); list.layout(0, 0, 720, 2000)
            assertEquals(6, list.adapter!!.itemCount)
            (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { text(it, R.id.tv_dashboardItemName) == main.getString(name) }.performClick()
            HomeLogin.idle()
            assertTrue(main.getString(name), screen.isInstance(HomeLogin.content(main)))
            AppHost.waitUntil { answered(HomeLogin.content(main)) }
            main.onBackPressed()
            HomeLogin.idle()
            // the profile shown again has asked for the agent again
            AppHost.waitUntil { text((HomeLogin.content(main) as ProfileFragment).requireView(), R.id.tvUserName) == "Aung Aung" }
        }
    }

    /**
     * MainActivity recreated, turned with the profile shown or after its process died with the distributor report
     * open over the profile, comes back (at home, where it always starts) and its profile shows the agent again.
     */
    @Test
    fun mainActivityRecreatedOverTheProfileOrAReportOpenedFromItComesBack() {
        var controller = SignIn.login("agent02", "09420000002")
        val profileShowsTheAgent = {
            val profile = profileTab(controller.get()).requireView()
            AppHost.waitUntil { text(profile, R.id.tvUserName) == "Thida Win" }
        }
        profileShowsTheAgent()
        controller.recreate()
        AppHost.waitUntil { HomeLogin.homeAnswered(controller.get()) }
        profileShowsTheAgent()

        HomeLogin.openFromDashboard(controller.get(), controller.get().getString(R.string.str_dustributor_report))
        // a new process keeps the stored agent but not the statics; the system recreates MainActivity
        controller = AppHost.restartProcess(controller) {
            DistributorReportFragment.agentId = ""
            DistributorReportFragment.session = ""
            Constants.session = ""
        }
        AppHost.waitUntil { HomeLogin.homeAnswered(controller.get()) }
        profileShowsTheAgent()
    }

    /** The profile's edit button tapped: the edit screen it opens, with [controller]'s screen paused behind it. */
    private fun openEdit(controller: ActivityController<MainActivity>): ActivityController<ProfileActivity> {
        val main = controller.get()
        profileTab(main).requireView().findViewById<View>(R.id.bt_editProfile).performClick()
        HomeLogin.idle()
        val edit = Robolectric.buildActivity(ProfileActivity::class.java, HomeLogin.startedIntent(main, ProfileActivity::class.java))
        controller.pause()
        return edit.setup()
    }

    @Test
    fun editProfileFromTheProfileSavesAndTheProfileShowsTheSavedValues() {
        val controller = SignIn.login()
        val main = controller.get()
        val edit = openEdit(controller)
        val screen = edit.get()
        val name = screen.findViewById<EditText>(R.id.profile_name_edt)
        AppHost.waitUntil { name.text.toString() == "Aung Aung" }
        assertEquals("Aung Mobile Shop", screen.findViewById<EditText>(R.id.profile_shopName).text.toString())
        // the agent's own printer type and place are selected in their lists (the township last, after state and city)
        val printer = screen.findViewById<Spinner>(R.id.spinner_printer_type)
        AppHost.waitUntil { (screen.findViewById<Spinner>(R.id.spinner_township).selectedItem as? TownshipVO)?.name == "Kamayut" && printer.count > 0 }
        assertEquals("POS built-in printer", (printer.selectedItem as PrinterVO).desc)
        assertEquals(listOf("Yangon Region", "Yangon"), listOf((screen.findViewById<Spinner>(R.id.spinner_state).selectedItem as StateVO).name,
            (screen.findViewById<Spinner>(R.id.spinner_city).selectedItem as CityVO).name))

        val button = screen.findViewById<View>(R.id.edit_btn)
        button.performClick() // edit mode
        assertTrue(name.isEnabled)
        // another state lists its cities (the "Select City" placeholder asks for no townships), a city its townships
        val cities = screen.findViewById<Spinner>(R.id.spinner_city)
        val townships = screen.findViewById<Spinner>(R.id.spinner_township)
        screen.findViewById<Spinner>(R.id.spinner_state).setSelection(3)
        AppHost.waitUntil { cities.count == 2 && townships.count == 1 }
        assertEquals("Naypyitaw", (cities.getItemAtPosition(1) as CityVO).name)
        cities.setSelection(1)
        AppHost.waitUntil { townships.count == 3 }
        assertEquals(listOf("Zabuthiri", "Ottarathiri"), (1..2).map { (townships.getItemAtPosition(it) as TownshipVO).name })
        name.setText("Aung Aung Ko")
        screen.findViewById<EditText>(R.id.profile_shopName).setText("Aung Phone Corner")
        screen.findViewById<EditText>(R.id.profile_email_edt).setText("aungko@example.com")
        button.performClick() // save
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "Your profile has been updated." }
        // back in view mode, the saved fields are locked again until the next edit
        assertEquals(listOf(false, false, false), listOf(R.id.profile_shopName, R.id.profile_email_edt, R.id.profile_address)
            .map { screen.findViewById<EditText>(it).isEnabled })
        val agent = AppHost.server.state().agent(101)
        assertEquals(listOf("Aung Aung Ko", "Aung Phone Corner", "aungko@example.com"), listOf(agent.name, agent.shopName, agent.email))

        screen.onBackPressed()
        edit.pause().stop().destroy()
        controller.resume()
        val profile = (HomeLogin.content(main) as ProfileFragment).requireView()
        AppHost.waitUntil { text(profile, R.id.tvUserName) == "Aung Aung Ko" }

        // the home header shows it too, and its name opens the same edit screen
        main.findViewById<View>(R.id.fbHome).performClick()
        AppHost.waitUntil { main.headerUser.text.toString() == "Aung Aung Ko" && HomeLogin.homeAnswered(main) }
        main.headerUser.performClick()
        HomeLogin.startedIntent(main, ProfileActivity::class.java)
    }

    @Test
    fun aTownshipAndPrinterPickedInTheListsAreSavedWithTheProfile() {
        val screen = openEdit(SignIn.login("agent02", "09420000002")).get()
        val townships = screen.findViewById<Spinner>(R.id.spinner_township)
        val printer = screen.findViewById<Spinner>(R.id.spinner_printer_type)
        AppHost.waitUntil { (townships.selectedItem as? TownshipVO)?.name == "Chanayethazan" && printer.count > 0 }

        screen.findViewById<View>(R.id.edit_btn).performClick() // edit mode
        screen.findViewById<EditText>(R.id.profile_code_edt).setText("") // no area code: the lists give the place
        townships.setSelection((0 until townships.count).first { (townships.getItemAtPosition(it) as TownshipVO).name == "Mahaaungmye" })
        printer.setSelection((0 until printer.count).first { (printer.getItemAtPosition(it) as PrinterVO).code == 0 })
        screen.findViewById<View>(R.id.edit_btn).performClick() // save
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "Your profile has been updated." }
        val agent = AppHost.server.state().agent(102)
        assertEquals(listOf(2L, 21L, 212L, 0L), listOf(agent.stateId, agent.cityId, agent.townshipId, agent.printerType.toLong()))
    }
}
