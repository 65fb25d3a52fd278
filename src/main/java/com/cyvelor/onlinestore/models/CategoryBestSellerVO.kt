/*
 * Gson-mapped best-seller entry: an Int image, a name and a price kept as text.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class CategoryBestSellerVO {
    @SerializedName("image")
    var image: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("price")
    var price: String = ""
}
