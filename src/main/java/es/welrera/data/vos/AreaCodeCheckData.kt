/*
 * Holds an area code check result: a validity flag plus state, township and city names, read from
 * snake_case JSON keys.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class AreaCodeCheckData(
    @SerializedName("is_valid_code")
    val isValidCode: Boolean,

    @SerializedName("state")
    val state: String,

    @SerializedName("township")
    val township: String,

    @SerializedName("city")
    val city: String
)
