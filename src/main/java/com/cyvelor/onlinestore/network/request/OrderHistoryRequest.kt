/*
 * Gson model built through its constructor; startDate, endDate and pageNo are optional arguments
 * that default to empty strings and zero.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class OrderHistoryRequest (
    @SerializedName("startDate")
    var startDate: String?="",

    @SerializedName("endDate")
    var endDate: String?="",

    @SerializedName("pageNo")
    var pageNo: Int?=0

)
