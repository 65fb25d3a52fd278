/*
 * Stores login and settings data in one private SharedPreferences file, opened once when the
 * object is first used. All writes go through a single shared editor with apply. The agent is
 * stored as a Gson JSON string, while notification status and language are plain strings. logout
 * wipes the whole file.
 */
package es.welrera.util

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.google.gson.Gson
import es.welrera.ShweGoalAgentApp
import es.welrera.data.vos.UserAgentDataVO

object PreferenceUtils {

    //Start Share Preference
    private const val PREF_UTIL = "PREF_UTILS"
    private var gson = Gson()
    private lateinit var sharePref: SharedPreferences
    private lateinit var shareEditor: SharedPreferences.Editor
    private const val PNAME = "PNAME"
    private const val PIMAGE = "PROFILE_IMAGE"
    private const val PHONE = "PHONE"

    /**
     * Runs on first access of PreferenceUtils, so ShweGoalAgentApp.context() must already be
     * usable by then.
     */
    init {

        sharePref = ShweGoalAgentApp.context().getSharedPreferences(
            PREF_UTIL, MODE_PRIVATE
        )

        // One editor serves every setter. Each apply commits whatever that editor has pending so
        // far and writes to disk asynchronously.
        shareEditor = sharePref.edit()
    }

    // LoginUser Data
    private const val AGENT = "AGENT"
    private const val PROFILE = "PROFILE"

    fun setAgentUser(userVO: UserAgentDataVO?) {
        // The whole VO is serialized on each call, replacing any previously stored agent.
        shareEditor.putString(AGENT, gson.toJson(userVO))?.apply()
    }

    // Property form of getAgentUser/setAgentUser; storing null reads back as null.
    var agentUser: UserAgentDataVO?
        @JvmName("agentUser") get() = getAgentUser()
        @JvmName("agentUser") set(value) = setAgentUser(value)

    fun setNoti(notistatus: String) {
        shareEditor.putString("NOTI", notistatus)?.apply()
    }

    fun getNoti(): String? {
        return sharePref.getString("NOTI", "")
    }

    fun setLanguage(lanString: String?) {
        shareEditor.putString("LANG", lanString)?.apply()
    }

    fun getLanguageCode(): String? {
        // Defaults to "en" (the same code as Constants.LANG_EN) when no language was ever saved.
        return sharePref.getString("LANG", "en")
    }

    fun getAgentUser(): UserAgentDataVO? {
        // With nothing stored, the empty string parses to null in Gson, so isLoggedIn is
        // false.
        return gson.fromJson(sharePref.getString(AGENT, ""), UserAgentDataVO::class.java)
    }

    val isLoggedIn: Boolean
        get() = getAgentUser() != null

    fun logout() {
        // Clears every key in the file, including the language and notification settings, not only
        // the agent.
        shareEditor.clear().apply()
    }
}
