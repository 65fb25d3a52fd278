/*
 * BaseResponse envelope whose data key holds a GetSortingTypeListResponseBody, whose name lacks
 * the Product prefix.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class GetProductSortingTypeListResponse : BaseResponse() {
    @SerializedName("data")
    var data: GetSortingTypeListResponseBody? = null
}
