/*
 * Wraps the category list read from the productCategoryList JSON key.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ProductCategoryListDataVO(
    @SerializedName("productCategoryList")
    val productCategoryList: List<ProductCategoryVO>

)
