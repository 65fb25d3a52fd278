package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

/**
 * id is an Int: it is put as "subcategory_id" and read back with getIntExtra.
 */
class SubCategoryVO {
    @SerializedName("id")
    var id: Int? = 0
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("imageURL")
    var imageURL: String? = ""
}
