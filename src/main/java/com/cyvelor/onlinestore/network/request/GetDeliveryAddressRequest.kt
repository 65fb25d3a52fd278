/*
 * Gson model carrying a single non-null customer id that starts at zero.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class GetDeliveryAddressRequest {

    //customer id
    @SerializedName("customerId")
    var customerId = 0
}
