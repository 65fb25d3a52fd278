package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * One state of the state list: its id, its name and its code.
 */
class StateVO(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String? = ""
)
