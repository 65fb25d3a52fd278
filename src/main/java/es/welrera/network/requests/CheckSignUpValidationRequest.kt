/*
 * Gson body for sign-up validation. Only loginId, regionId and deviceType lack defaults, so a
 * caller may fill only the fields a given step needs.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty. The four nrc fields are vars defaulting to 0 or empty, so they can be
 * set after construction and before serialization.
 */
class CheckSignUpValidationRequest(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("loginId")
    val loginId: String,
    @SerializedName("phoneNo")
    val phoneNo: String = "",
    @SerializedName("password")
    val password: String = "",
    @SerializedName("confirmPassword")
    val confirmPassword: String = "",
    @SerializedName("pinCode")
    val pinCode: String = "",
    @SerializedName("city")
    val city: String = "",
    @SerializedName("state")
    val state: String = "",
    @SerializedName("township")
    val township: String = "",
    @SerializedName("address")
    val address: String = "",
    @SerializedName("regionId")
    val regionId: Long,
    @SerializedName("deviceType")
    val deviceType: Int,
    @SerializedName("nrcRegionId")
    var nrcRegionId: Long = 0,
    @SerializedName("nrcTownshipId")
    var nrcTownshipId: Long = 0,
    @SerializedName("nrcStatusCode")
    var nrcStatusCode: Long = 0,
    @SerializedName("nrcNumber")
    var nrcNumber: String = ""
)
