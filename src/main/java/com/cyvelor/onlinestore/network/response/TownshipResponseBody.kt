/*
 * Holds the non-null townshipList read from JSON; the list starts empty before parsing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.TownshipVO

class TownshipResponseBody {
    @SerializedName("townshipList")
    var townshipList: MutableList<TownshipVO> = arrayListOf()
}
