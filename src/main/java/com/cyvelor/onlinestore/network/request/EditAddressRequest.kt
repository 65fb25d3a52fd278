/*
 * Mutable Gson model with the same nine fields and JSON keys as AddDeliveryAddressRequest; every
 * field starts at zero or an empty string, so any field the caller leaves unset is written with
 * that default.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class EditAddressRequest {

    @SerializedName("address")
    var address: String = ""


    @SerializedName("contactNo")
    var contactNo: String = ""

    @SerializedName("customerId")
    var customerId: Int = 0

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0

    @SerializedName("stateId")
    var stateId: Long = 0

    @SerializedName("title")
    var title: String = ""

    @SerializedName("townshipId")
    var townshipId: Long = 0


}
