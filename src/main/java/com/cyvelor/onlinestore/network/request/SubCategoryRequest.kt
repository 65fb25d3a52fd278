/*
 * Gson model carrying one nullable main category id, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class SubCategoryRequest {

    //main category id
    @SerializedName("mainCategoryId")
    var mainCategoryId:Int?=0
}
