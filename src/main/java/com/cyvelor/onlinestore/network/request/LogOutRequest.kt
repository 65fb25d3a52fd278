/*
 * Gson model carrying one nullable customer id, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class LogOutRequest {

    //customer Id
    @SerializedName("customerId")
    var customerId: Int? = 0
}
