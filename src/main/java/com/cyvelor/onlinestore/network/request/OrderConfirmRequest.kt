package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * The property cardList is sent under the JSON key "cartIdList", so renaming it leaves the wire
 * name unchanged. cashBackAmount goes out as a string, e.g. "500" rather than 500. paymentTypeCode
 * is the only nullable field.
 */
class OrderConfirmRequest {

    //address id
    @SerializedName("addressId")
    var addressId: Long = 0

    //city id
    @SerializedName("cityId")
    var cityId: Long = 0

    //state id
    @SerializedName("stateId")
    var stateId: Long = 0

    //township id
    @SerializedName("townshipId")
    var townshipId: Long = 0

    //cartIdList
    @SerializedName("cartIdList")
    var cardList: List<Long> = mutableListOf()

    //payment type code
    @SerializedName("paymentTypeCode")
    var paymentTypeCode: String? = ""

    //delivery address
    @SerializedName("deliveryAddress")
    var deliveryAddress: String = ""

    //remark
    @SerializedName("remark")
    var remark: String = ""

    //cash back amount
    @SerializedName("cashBackAmount")
    var cashBackAmount: String = ""
}
