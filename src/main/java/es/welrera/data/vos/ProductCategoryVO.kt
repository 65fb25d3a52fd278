/*
 * Describes one product category: its numeric id, name, code, description and image file path.
 * Each field defaults to 0 or an empty string.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ProductCategoryVO(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("code")
    val code: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("imageFilePath")
    val imageFilePath: String? = ""

)
