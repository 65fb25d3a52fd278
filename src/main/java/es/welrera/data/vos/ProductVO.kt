/*
 * Describes one product with its merchant, description, image path and guide document URL, each
 * mapped to the JSON key of the same name.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * isDirectTopup is typed Int, not Boolean, so its JSON value is read as a number and defaults to
 * 0.
 */
class ProductVO(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("merchantName")
    val merchantName: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("imagePath")
    val imagePath: String? = "",
    @SerializedName("isDirectTopup")
    val isDirectTopup: Int? = 0,
    @SerializedName("productUserGuideDocumentURL")
    val productUserGuideDocumentURL: String? = ""

)
