package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * One township of the township list: its id, its name and its code.
 */
class TownshipVO(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String? = ""
)
