/*
 * Holds an agent profile read from JSON through Gson, where each @SerializedName gives the key a
 * property is filled from. It combines identity and login data, the shop's location as both names
 * and numeric ids, a balance as a number plus a ready-made description string, and KYC details
 * nested in a KYCDataVO. Every property is var, so any code holding an instance can change it in
 * place.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Two properties differ from their keys: pinCode reads "areaCode" and isPinCodeEnabled reads
 * "isAreaCodeEnabled", so the annotation, not the property name, must match the server. The
 * defaults, such as -1 for the ids and "" for strings, hold only for objects made through this
 * constructor; an instance that Gson fills without calling it gets absent keys as null, 0 or false
 * instead.
 */
class ProfileVO(
    @SerializedName("agentId")
    var agentId: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("phoneNo")
    var phoneNo: String,
    @SerializedName("loginId")
    var loginId: String,
    @SerializedName("shopName")
    var shopName: String,
    @SerializedName("areaCode")
    var pinCode: String,
    @SerializedName("isAreaCodeEnabled")
    var isPinCodeEnabled: Boolean,
    @SerializedName("email")
    var email: String,
    @SerializedName("remainingBalance")
    var remainingBalance: Int,
    @SerializedName("remainingBalanceDesc")
    var remainingBalanceDesc: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("sessionId")
    var sessionId: String,
    @SerializedName("profileImage")
    var profileImage: String,
    @SerializedName("state")
    var state: String,
    @SerializedName("city")
    var city: String,
    @SerializedName("township")
    var township: String,
    @SerializedName("address")
    var address: String,
    @SerializedName("latitude")
    var latitude: Double,
    @SerializedName("longitude")
    var longitude: Double,
    @SerializedName("printerType")
    var printerType: Int,
    @SerializedName("agentType")
    var agentType: Int,
    @SerializedName("nrcNumber")
    var nrcNumber: String? = "",
    @SerializedName("stateId")
    var stateId: Int? = -1,
    @SerializedName("cityId")
    var cityId: Int? = -1,
    @SerializedName("townshipId")
    var townshipId: Int? = -1,
    /////////////////////////////////////////////NRC ref
    @SerializedName("nrcRefRegionId")
    var nrcRefRegionId: Int,
    @SerializedName("nrcRefTownshipId")
    var nrcRefTownshipId: Int? = -1,
    @SerializedName("nrcRefStatusCode")
    var nrcRefStatusCode: Int? = -1,
    @SerializedName("nrcRefNumber")
    var nrcRefNumber: String? = "",

    @SerializedName("isOldAccountFirstTimeLogin")
    var isOldAccountFirstTimeLogin:Int=-1,
    @SerializedName("qrImagePath")
    var qrImagePath: String,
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
    @SerializedName("userShopping")
    var userShopping: Int = 0,
    @SerializedName("userShoppingMessage")
    var userShoppingMessage: String = "",

    )
{
}
