package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * The customer comes from the request headers; only the token and the device type are sent.
 */
class UpdateDeviceTokenRequest {
    @SerializedName("deviceToken")
    var deviceToken: String = ""
    @SerializedName("deviceType")
    var deviceType: Int = 1
}
