/*
 * Keeps a chosen language code in default shared preferences and applies it as a Context's locale.
 * setNewLocale saves the code first and then applies it. setLocale applies the saved code again,
 * or "en" if none is saved. On API 24 and up, callers must use the Context that is returned.
 */
package es.welrera.localization

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager

import es.welrera.util.PreferenceUtils

import java.util.Locale

class LocalizeManager(context: Context) {

    val LANGUAGE_ENGLISH = "en"
    private val LANGUAGE_KEY = "language_key"
    private var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun setLocale(c: Context): Context {
        return updateResources(c, getLanguage())
    }

    fun setNewLocale(c: Context, language: String): Context {
        persistLanguage(language)
        return updateResources(c, language)
    }

    fun getLanguage() = prefs.getString(LANGUAGE_KEY, LANGUAGE_ENGLISH)
    private fun persistLanguage(language: String?) {
        PreferenceUtils.setLanguage(language)
        // commit writes synchronously, so a getLanguage call right after it already returns the
        // new code.
        prefs.edit().putString(LANGUAGE_KEY, language).commit()
    }
    private fun updateResources(context: Context, language: String?): Context {
        val locale = Locale(language)
        // This also changes the process-wide default locale, which affects formatting outside
        // these resources.
        Locale.setDefault(locale)

        val res = context.resources
        val conf = Configuration(res.configuration)
        var newContext = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale)
            // Here a new Context is built and the given resources stay unchanged. Below API 24
            // those resources are changed in place and the same Context comes back.
            newContext = context.createConfigurationContext(conf)
        } else {
            conf.locale = locale
            res.updateConfiguration(conf, res.displayMetrics)
        }
        return newContext
    }
    private fun getLocale(res: Resources): Locale {
        val conf = res.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.locales[0]
        } else conf.locale
    }

    fun getLocaleValue(resources: Resources):String{
        // Both branches return the locale's toString, for example "zu" or "en_US".
        return if (getLocale(resources).toString() == "zu") "zu" else {
           getLocale(resources).toString()
        }
    }

}
