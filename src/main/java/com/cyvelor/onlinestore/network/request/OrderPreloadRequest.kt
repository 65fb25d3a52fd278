/*
 * Gson model wrapping a read-only list of cart ids, empty by default.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class OrderPreloadRequest {

    //cartIdList
    @SerializedName("cartIdList")
    var cartIdList: List<Long>? = mutableListOf()
}
