/*
 * Holds the ActiveOrderVO list read from the orderResponses key, which differs from the property
 * name, and starts empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ActiveOrderVO
import java.util.ArrayList

class ActiveOrderBody {
    @SerializedName("orderResponses")
    var orderResponse: List<ActiveOrderVO>? = ArrayList()
}
