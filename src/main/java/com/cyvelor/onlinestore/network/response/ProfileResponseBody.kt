/*
 * Carries the customer profile fields that Gson maps from JSON by their SerializedName keys. Each
 * property starts at zero or an empty string, so a missing key keeps that value. Only nrc and
 * dateOfBirth are declared nullable.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class ProfileResponseBody {

    @SerializedName("cityId")
    var cityId: Int = 0

    @SerializedName("customerId")
    var customerId: Int = 0

    @SerializedName("genderStatus")
    var genderStatus: Int = 0

    /**
     * rewardAmount is the number, and rewardAmountText is a separate string read from its own key
     * rather than built from the number here.
     */
    @SerializedName("rewardAmount")
    var rewardAmount: Double = 0.0

    @SerializedName("signUpType")
    var signUpType: Int = 0

    @SerializedName("stateId")
    var stateId: Int = 0

    @SerializedName("townshipId")
    var townshipId: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    @SerializedName("password")
    var password: String = ""

    @SerializedName("profileImageUrl")
    var profileImageUrl: String = ""

    @SerializedName("sessionId")
    var sessionId: String = ""

    @SerializedName("address")
    var address: String = ""

    @SerializedName("rewardAmountText")
    var rewardAmountText: String = ""

    @SerializedName("nrc")
    var nrc: String? = ""

    @SerializedName("dateOfBirth")
    var dateOfBirth: String? = ""

}
