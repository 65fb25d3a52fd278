/*
 * Keeps the signed-in user, the cart count and the carry data in one private SharedPreferences
 * file, with objects stored as Gson JSON strings. init must run before any other call, because
 * every access dereferences mAppContext with !!. setUser also copies user fields into the carry
 * data, and setClear wipes every entry at once.
 */
package com.cyvelor.onlinestore.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.cyvelor.onlinestore.models.CarryDataVO
import com.cyvelor.onlinestore.models.UserVO

object PreferenceUtil {
    private const val PREF_UTIL = "PREF_UTILS_LIB"

    private const val USER = "USER_LIB"
    private const val CART_COUNT = "cartCount_LIB"
    private const val CARRY_DATA = "carry_data_lib"

    private var mAppContext: Context? = null
    private var gson = Gson()

    fun init(appContext: Context) {
        mAppContext = appContext
    }

    private fun sharedPreferences(): SharedPreferences {
        return mAppContext!!.getSharedPreferences(PREF_UTIL, Context.MODE_PRIVATE)
    }

    /**
     * Saves the user, then merges it into the stored carry data, or into a new CarryDataVO when
     * none is stored. copy leaves the other carry fields unchanged, and null user fields become
     * -1, an empty string or 0.
     */
    fun setUser(userVO: UserVO) {
        sharedPreferences().edit().putString(USER, gson.toJson(userVO)).apply()
        // The request headers (RestClient.HeaderInterceptor) name the customer from the carry data.
        setCarryData((getCarryData() ?: CarryDataVO()).copy(onlineShopUserId = userVO.customerId ?: -1,
            onlineShopSessionId = userVO.sessionId ?: "", phoneNo = userVO.phoneNumber ?: "", name = userVO.name ?: "",
            amount = userVO.rewardAmount ?: 0, amountText = userVO.rewardAmountText ?: ""))
    }

    fun getUser(): UserVO? {
        return gson.fromJson(sharedPreferences().getString(USER, ""), UserVO::class.java)
    }

    /**
     * True when getUser yields a non-null UserVO.
     */
    fun isLoggedIn(): Boolean {
        return getUser() != null
    }

    fun setClear() {
        val editor = sharedPreferences().edit()
        // commit writes synchronously, so the file is empty once this returns; the other setters
        // use apply, which writes in the background.
        editor.clear().commit()
    }

    fun setCartCount(count: Int) {
        sharedPreferences().edit().putInt(CART_COUNT, count).apply()
    }

    fun getCartCount(): Int {
        return sharedPreferences().getInt(CART_COUNT, 0)
    }

    // Property forms of the functions above, for callers that read them as properties; the JVM
    // names differ from those of the functions.
    val isLoggedIn: Boolean
        @JvmName("isLoggedInProperty") get() = isLoggedIn()

    var user: UserVO?
        @JvmName("getUserProperty") get() = getUser()
        @JvmName("setUserProperty") set(value) = if (value != null) setUser(value)
            else sharedPreferences().edit().putString(USER, gson.toJson(value)).apply()

    var cartCount: Int
        @JvmName("getCartCountProperty") get() = getCartCount()
        @JvmName("setCartCountProperty") set(value) = setCartCount(value)

    fun setCarryData(userVO: CarryDataVO) {
        sharedPreferences().edit().putString(CARRY_DATA, gson.toJson(userVO)).apply()
    }

    fun getCarryData(): CarryDataVO? {
        return gson.fromJson(sharedPreferences().getString(CARRY_DATA, ""), CarryDataVO::class.java)
    }

}
