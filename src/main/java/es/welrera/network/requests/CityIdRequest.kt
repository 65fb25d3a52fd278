/*
 * Gson body carrying a single Long city id under the key cityId.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class CityIdRequest(
    @SerializedName("cityId")
    val cityId: Long
)
