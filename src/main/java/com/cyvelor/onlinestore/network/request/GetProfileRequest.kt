/*
 * Gson model carrying a single non-null customer id, zero by default.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class GetProfileRequest {


    @SerializedName("customerId")
    var customerId = 0
}
