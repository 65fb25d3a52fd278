/*
 * Gson model carrying one nullable state id as Long, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class TownshipRequest {

    @SerializedName("stateId")
    var stateId: Long? = 0
}
