package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

/**
 * Body for one page of active orders; pageNo defaults to 0 when the caller sets no page.
 */
class ActiveOrderRequest {

    //page no
    @SerializedName("pageNo")
    var pageNo: Int? = 0

}
