/*
 * Holds the agent account record that Gson builds from a JSON response. It covers identity and
 * session keys, shop and location details, balance, printer and account-type codes, KYC data and
 * the online-shop login. Each property carries its JSON key and, being a var, can be changed after
 * parsing.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * Gson uses. A key missing from the JSON therefore leaves its default in place, such as -1 for
 * agentId, status and onlineShopUserId, true for isKycRequired, and 0.0 for latitude and
 * longitude. Location is held both as text (state, city, township) and as Long ids. Flags arrive
 * partly as Boolean and partly as Int.
 */
class UserAgentDataVO(
    @SerializedName("agentId")
    var agentId: Int = -1,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("phoneNo")
    var phoneNo: String = "",
    @SerializedName("shopName")
    var shopName: String = "",
    @SerializedName("pinCode")
    var pinCode: String = "",
    @SerializedName("isPinCodeEnabled")
    var isPinCodeEnabled: Boolean? = false,
    @SerializedName("remainingBalance")
    var remainingBalance: Int = 0,
    @SerializedName("remainingBalanceDesc")
    var remainingBalanceDesc: String = "",
    @SerializedName("status")
    var status: Int = -1,
    @SerializedName("sessionId")
    var sessionId: String = "",
    @SerializedName("profileImage")
    var profileImage: String = "",
    @SerializedName("state")
    var state: String? = "",
    @SerializedName("city")
    var city: String? = "",
    @SerializedName("township")
    var township: String? = "",
    @SerializedName("address")
    var address: String? = "",
    @SerializedName("latitude")
    var latitude: Double? = 0.0,
    @SerializedName("longitude")
    var longitude: Double? = 0.0,
    @SerializedName("printerType")
    var printerType: Int = 0,
    @SerializedName("agentType")
    var agentType: Int = 0,
    @SerializedName("stateId")
    var stateId: Long = 0,
    @SerializedName("cityId")
    var cityId: Long = 0,
    @SerializedName("townshipId")
    var townshipId: Long = 0,
    @SerializedName("isOldAccountFirstTimeLogin")
    var isOldAccountFirstTimeLogin: Int = -1,
    @SerializedName("qrImagePath")
    var qrImagePath: String = "",
    @SerializedName("isDemoAccount")
    var isDemoAccount: Int? = -1,
    @SerializedName("kycDto")
    var kycDto: KYCDataVO? = null,
    @SerializedName("accountLevel")
    var accountLevel: String = "",
    @SerializedName("accountLevelDesc")
    var accountLevelDesc: String = "",
    @SerializedName("isKycRequired")
    var isKycRequired: Boolean = true,
    @SerializedName("levelUpgradeMessage")
    var levelUpgradeMessage: String? = "",
    @SerializedName("onlineShopUserId")
    var onlineShopUserId: Int = -1,
    @SerializedName("onlineShopSessionId")
    var onlineShopSessionId: String = "",
    @SerializedName("userShopping")
    var userShopping:Int = 0,
    @SerializedName("userShoppingMessage")
    var userShoppingMessage:String = ""
)
