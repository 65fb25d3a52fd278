package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * One city of the city list: its id, its name and its code.
 */
class CityVO(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String? = ""
)
