/*
 * BaseResponse envelope whose data key is itself a DeliveryAddressVO list with no body wrapper,
 * starting empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.DeliveryAddressVO
import java.util.ArrayList

class GetAllDeliveryAddressResponse : BaseResponse() {
    @SerializedName("data")
    var data: List<DeliveryAddressVO>? = ArrayList()
}
