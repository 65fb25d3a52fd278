/*
 * Gson model wrapping a mutable list of cart ids that starts empty.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class RemoveCartRequest  {

    //cartIdList
    @SerializedName("cartIdList")
    var cartIdList: MutableList<Long>? = mutableListOf()
}
