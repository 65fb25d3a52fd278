/*
 * Gson model of one shop: id, name, address, phone, opening hours, image path and coordinates,
 * each nullable and defaulting to empty or zero.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

/**
 * A physical shop; latitude/longitude place its map marker.
 */
class ShopVO {
    @SerializedName("id")
    var id: Long? = 0
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("address")
    var address: String? = ""
    @SerializedName("phoneNumber")
    var phoneNumber: String? = ""
    @SerializedName("openingHour")
    var openingHour: String? = ""
    @SerializedName("imgPath")
    var imgPath: String? = ""
    @SerializedName("latitude")
    var latitude: Double? = 0.0
    @SerializedName("longitude")
    var longitude: Double? = 0.0
}
