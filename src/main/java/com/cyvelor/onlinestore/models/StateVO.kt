/*
 * A state as Gson reads it: its id and its name.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class StateVO {
    @SerializedName("id")
    var id: Long? = 0
    @SerializedName("stateName")
    var stateName: String? = ""
}
