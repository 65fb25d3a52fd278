/*
 * Changes the store's language through the LanguageDialogFragment tagged "language", shown either
 * in the account fragment's child manager or in SettingActivity's own manager. choose waits for
 * that dialog, clicks a radio if given, then confirms; reopened follows the MainActivity the
 * screen starts, checks the old screen is finishing and reads the services grid labels. language()
 * reads the current setting after each step, so a confirm without a pick can be told apart from a
 * change.
 */
package com.cyvelor.onlinestore

import android.view.View
import androidx.fragment.app.FragmentManager
import com.cyvelor.onlinestore.activity.MainActivity
import com.cyvelor.onlinestore.activity.SettingActivity
import com.cyvelor.onlinestore.app_locale.LocaleManager
import com.cyvelor.onlinestore.fragment.AccountFragment
import com.cyvelor.onlinestore.fragment.LanguageDialogFragment
import es.welrera.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** S18: the store's language, from the account tab and from the settings; the store reopens on the account tab in it. */
@RunWith(RobolectricTestRunner::class)
class StoreLanguageTest {
    @Before fun setUp() = AppHost.start()
    @After fun tearDown() = StoreBrowsing.stopHost()

    /** Picks [radio] (null: none) in the language dialog shown on [manager] and confirms. */
    private fun choose(manager: FragmentManager, radio: Int?) {
        // The dialog appears after the tap's work runs on the looper; casting before that would
        // fail on null.
        AppHost.waitUntil { manager.findFragmentByTag("language") != null }
        val dialog = manager.findFragmentByTag("language") as LanguageDialogFragment
        // With null no radio is clicked, so confirm runs with whatever the dialog had selected.
        radio?.let { dialog.mView.findViewById<View>(it).performClick() }
        dialog.mView.findViewById<View>(R.id.btn_lan_confirm).performClick()
    }

    /** The reopened store: on the account tab, its services grid in the new language. */
    private fun reopened(from: android.app.Activity): List<String> {
        // Waits until from starts MainActivity, then builds and lays it out.
        val main = StoreBrowsing.follow(from, MainActivity::class.java)
        assertTrue(from.isFinishing)
        // fl_store_container holds the current tab's fragment; the cast fails if the store
        // reopened on another tab.
        val account = main.supportFragmentManager.findFragmentById(R.id.fl_store_container) as AccountFragment
        return StoreBrowsing.rows(account.requireView().findViewById(R.id.rv_profile_services)).map { StoreBrowsing.text(it, R.id.tv_order_text) }
    }

    /**
     * A new LocaleManager each call, so it reports the language as it is at that moment.
     */
    private fun language() = LocaleManager(RuntimeEnvironment.getApplication()).getLanguage()

    @Test
    fun chineseFromTheAccountTab() {
        val main = StoreBrowsing.startStore()
        assertEquals("my", language()) // the store's first language
        assertEquals("ဆက်တင်", main.getString(R.string.str_setting))
        StoreBrowsing.service(main, R.string.str_language)
        // A var because the fragment is looked up again after the second tap instead of reusing
        // this reference.
        var account = main.supportFragmentManager.findFragmentById(R.id.fl_store_container) as AccountFragment
        // confirm without a pick keeps the language
        choose(account.childFragmentManager, null)
        // Applies the first dialog's pending transactions before the language entry is tapped
        // again, so the second choose waits on the dialog that tap shows.
        account.childFragmentManager.executePendingTransactions()
        assertEquals("my", language())
        StoreBrowsing.service(main, R.string.str_language)
        account = main.supportFragmentManager.findFragmentById(R.id.fl_store_container) as AccountFragment
        choose(account.childFragmentManager, R.id.rd_chinese)

        assertEquals("zh", language())
        // The grid labels show the whole screen now uses Chinese, not only the stored setting.
        assertEquals(listOf("门店地址", "通知", "意见反馈", "帮助中心", "语言", "设置"), reopened(main))
    }

    @Test
    fun englishFromTheSettings() {
        val main = StoreBrowsing.startStore()
        StoreBrowsing.service(main, R.string.str_setting)
        val settings = StoreBrowsing.follow(main, SettingActivity::class.java)
        StoreBrowsing.click(settings, R.id.tv_language)
        // Here the dialog lives in the settings screen's own fragment manager, not a fragment's
        // child manager.
        choose(settings.supportFragmentManager, R.id.rd_english)

        assertEquals("en", language())
        assertEquals(listOf("Shop address", "Notifications", "Feedback", "Help center", "Language", "Setting"), reopened(settings))
    }
}
