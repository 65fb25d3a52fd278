/*
 * Gson model built through its constructor, pairing a nullable Int customer id with a nullable
 * Long address id, both zero by default.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class SetPrimaryAddressRequest (
        //customerId
        @SerializedName("customerId")
        var customerId:Int?=0,

        //addressId
        @SerializedName("addressId")
        var addressId:Long?=0
)
