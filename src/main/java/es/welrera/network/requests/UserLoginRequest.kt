/*
 * Gson login body. The phoneNumber property is sent under the JSON key phoneNo, along with
 * loginId, password and deviceType.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class  UserLoginRequest (

    @SerializedName("loginId")
    val loginId: String,
    @SerializedName("phoneNo")
    val phoneNumber: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("deviceType")
    val deviceType: Int)
