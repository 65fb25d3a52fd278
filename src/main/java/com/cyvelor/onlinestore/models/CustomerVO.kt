/*
 * Gson-mapped customer profile holding contact details, state, city and township ids with names, a
 * delivery address and a reward balance.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class CustomerVO {

    @SerializedName("id")
    var id: Int? = 0

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("phoneNo")
    var phoneNo: String? = ""


    @SerializedName("stateId")
    var stateId: Long? = 0

    @SerializedName("cityId")
    var cityId: Int? = 0

    @SerializedName("cityName")
    var cityName: String? = ""

    @SerializedName("townshipId")
    var townshipId: Long? = 0

    @SerializedName("townshipName")
    var townshipName: String? = ""

    @SerializedName("deliveryAddress")
    var deliveryAddress: String? = ""

    @SerializedName("rewardAmount")
    var rewardAmount: Int? = 0

    /**
     * The reward as text, kept apart from the numeric rewardAmount above.
     */
    @SerializedName("rewardAmountText")
    var rewardAmountText: String? = ""

}
