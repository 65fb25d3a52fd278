package com.cyvelor.onlinestore

import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.fragment.AccountFragment
import com.cyvelor.onlinestore.fragment.CartFragment
import com.cyvelor.onlinestore.fragment.FeedFragment
import com.cyvelor.onlinestore.fragment.HomeLibFragment
import com.cyvelor.onlinestore.fragment.PromotionFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.welrera.AppHost
import es.welrera.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreMainTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = AppHost.stop()

    @Test
    fun launcherOpensHomeTabAndEachTabShowsItsFragment() {
        val main = AppHost.launch(".onlinestore.activity.MainActivity").setup().visible().get() as MainActivity
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_store)
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.fl_store_container)
        AppHost.waitUntil { shown() is HomeLibFragment }

        listOf(R.id.navigation_feed to FeedFragment::class.java, R.id.navigation_promotion to PromotionFragment::class.java,
            R.id.navigation_cart to CartFragment::class.java, R.id.navigation_account to AccountFragment::class.java,
            R.id.navigation_home to HomeLibFragment::class.java).forEach { (tab, fragment) ->
            main.findViewById<android.view.View>(tab).performClick()
            AppHost.waitUntil { fragment.isInstance(shown()) && shown()!!.isResumed }
            assertTrue(shown()!!.view!!.isShown)
        }
    }
}
