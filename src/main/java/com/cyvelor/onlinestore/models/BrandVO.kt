/*
 * Gson-mapped brand record: id, name and image URL, all nullable, with zero or empty defaults.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class BrandVO {
    @SerializedName("brandId")
    var brandId: Int? = 0

    @SerializedName("brandName")
    var brandName: String? = ""

    @SerializedName("brandImageUrl")
    var brandImageUrl: String? = ""
}
