/*
 * Wraps the sub-category body under data, left null when the key is missing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class SubCategoryResponse : BaseResponse() {
    @SerializedName("data")
    var data: SubCategoryResponseBody? = null
}
