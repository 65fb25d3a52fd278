/*
 * Gson model carrying one nullable state id as Int, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class ShopListRequest {

    //State Id
    @SerializedName("stateId")
    var stateId:Int?=0
}
