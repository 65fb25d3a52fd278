/*
 * Wraps the ProductItem entries read from the productList JSON key.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ProductItemList(
    @SerializedName("productList")
    val productList: List<ProductItem>
)
