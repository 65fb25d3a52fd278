/*
 * A minimal product entry that holds only an id and a name.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ProductItem(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("name")
    val name: String? = ""
)
