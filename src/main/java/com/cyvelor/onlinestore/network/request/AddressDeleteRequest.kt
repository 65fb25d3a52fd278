/*
 * Gson model wrapping a list of address ids that starts empty.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class AddressDeleteRequest {


    //address id list
    @SerializedName("addressIdList")
    var addressIdList: MutableList<Long>? = mutableListOf()
}
