package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

/**
 * The supplier block of a product detail.
 */
class Supplier {
    @SerializedName("supplierId")
    var supplierId: Int? = 0
    @SerializedName("supplierName")
    var supplierName: String? = ""
    @SerializedName("supplierImageUrl")
    var supplierImageUrl: String? = ""
}
