package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * Body for one page of active orders; pageNo defaults to 0 when the caller sets no page, and blank
 * startDate / endDate (dd/MM/yyyy) leave the dates open.
 */
class ActiveOrderRequest {

    //page no
    @SerializedName("pageNo")
    var pageNo: Int? = 0

    @SerializedName("startDate")
    var startDate: String? = ""

    @SerializedName("endDate")
    var endDate: String? = ""

}
