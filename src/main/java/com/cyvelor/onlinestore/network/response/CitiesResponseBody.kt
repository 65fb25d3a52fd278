/*
 * The CityVO list under cityList is declared non-null and starts as an empty list.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.CityVO
import java.util.ArrayList

class CitiesResponseBody {
    @SerializedName("cityList")
    var cityList: List<CityVO> = ArrayList()
}
