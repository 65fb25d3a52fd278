package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

/**
 * The logged-in store customer, as the login/sign-up reply sends it; kept by PreferenceUtil.
 * rewardAmount is the balance the checkout compares with the order total.
 */
class UserVO {
    @SerializedName("customerId")
    var customerId: Int? = 0
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("phoneNumber")
    var phoneNumber: String? = ""
    @SerializedName("genderStatus")
    var genderStatus: Int? = 0
    @SerializedName("profileImageUrl")
    var profileImageUrl: String? = ""
    @SerializedName("sessionId")
    var sessionId: String? = ""
    @SerializedName("signUpType")
    var signUpType: Int? = 0
    @SerializedName("deviceToken")
    var deviceToken: String? = ""
    @SerializedName("password")
    var password: String? = ""
    @SerializedName("rewardAmount")
    var rewardAmount: Int? = 0
    @SerializedName("rewardAmountText")
    var rewardAmountText: String? = ""
}
