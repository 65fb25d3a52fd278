/*
 * Groups TopUpItemVO entries, DynaminFieldVO entries and a guide document URL. Only the URL has a
 * default, so Kotlin callers must pass both lists.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ProductItemListDataVO(

    @SerializedName("productItemList")
    val productItemList: List<TopUpItemVO>,
    @SerializedName("dynamicFields")
    val dynamicFields: List<DynaminFieldVO>,
    @SerializedName("productUserGuideDocumentURL")
    val productUserGuideDocumentURL: String? = ""
)
