/*
 * Holds the non-null stateList read from JSON; the list starts empty before parsing.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.StateVO

class StateResponseBody {
    @SerializedName("stateList")
    var stateList: MutableList<StateVO> = arrayListOf()
}
