/*
 * Reads the productList JSON key, the same key ProductItemList reads, but as ProductVO entries.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ProductListDataVO(
    @SerializedName("productList")
    val productList: List<ProductVO>
)
