/*
 * City record; Gson fills cityId from the JSON key id.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class CityVO {
    @SerializedName("id")
    var cityId: Long? = 0

    @SerializedName("cityName")
    var cityName: String = ""
}
