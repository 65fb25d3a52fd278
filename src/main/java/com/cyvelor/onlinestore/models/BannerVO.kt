/*
 * Gson-mapped banner with a nullable image id and URL.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class BannerVO {
    @SerializedName("imageId")
    var imageId: Int? = 0

    @SerializedName("imageUrl")
    var imageUrl: String? = ""
}
