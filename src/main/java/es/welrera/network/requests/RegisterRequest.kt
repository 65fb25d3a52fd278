/*
 * Gson body for registration, carrying profile, credentials, location and device fields under JSON
 * keys that match the property names. password and confirmPassword are both sent as given, and
 * this class does not compare them.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * The first twelve fields are required. The four nrc fields default to 0 or an empty string and
 * are var, so they can be filled in after construction.
 */
class  RegisterRequest (

    @SerializedName("name")
    val name: String,

    @SerializedName("loginId")
    val loginId: String,

    @SerializedName("phoneNo")
    val phoneNo: String,

    @SerializedName("password")
    val password: String,

    @SerializedName("confirmPassword")
    val confirmPassword: String,

    @SerializedName("pinCode")
    val pinCode: String,

    @SerializedName("city")
    val city: String,

    @SerializedName("state")
    val state: String,

    @SerializedName("township")
    val township: String,

    @SerializedName("address")
    val address: String,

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
