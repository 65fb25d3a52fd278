/*
 * Saves the chosen language code in the default shared preferences and applies it to a Context so
 * that resources load in that language. Each onAttach or set call first saves the code, then
 * returns a Context whose configuration carries the matching Locale. Callers must use the returned
 * Context, because on API 24 and up the one passed in is left unchanged.
 */
package com.cyvelor.onlinestore.app_locale

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.Log
import androidx.preference.PreferenceManager
import java.util.Locale

class LocaleManager(context: Context) {
    private var prefs: SharedPreferences? = null
    private val languageKey = "language_key"
    private val languageDefaultMyanmar = "my"
    init {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun onAttach(context: Context?): Context {
        // Throws if context is null, because it is asserted non-null before use.
        return setLocale(context!!)
    }
    fun onAttach(context: Context?, language: String): Context {
        return setNewLocale(context!!, language)
    }

    fun setLocale(c: Context): Context {
        // Re-saving the stored value means a first run writes the "my" default to preferences.
        persistLanguage(getLanguage())
        return updateResources(c, getLanguage())
    }

    fun setNewLocale(c: Context, language: String): Context {
        persistLanguage(language)
        return updateResources(c, language)
    }

    fun getLanguage(): String {
        // Returns "my" when no language has been saved yet.
        return prefs!!.getString(languageKey, languageDefaultMyanmar)!!
    }

    private fun persistLanguage(language: String) {
        prefs!!.edit().putString(languageKey, language).commit()
    }

    private fun updateResources(cont: Context, language: String): Context {
        var context = cont
        val locale = Locale(language)
        // This also changes the process-wide default locale, so number and date formatting
        // elsewhere follow the new language.
        Locale.setDefault(locale)

        val res = context.resources

        val config = Configuration(res.configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)
            context = context.createConfigurationContext(config)
        } else {
            config.locale = locale
            res.updateConfiguration(config, res.displayMetrics)
        }
        Log.e("LG",language)
        return context
    }

    fun getLocale(res: Resources): Locale {
        val config = res.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
    }
}
