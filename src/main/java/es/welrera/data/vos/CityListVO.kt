/*
 * Wraps the list of CityVO entries read from the JSON key cities.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class CityListVO(
    @SerializedName("cities") val cities: List<CityVO>
)
