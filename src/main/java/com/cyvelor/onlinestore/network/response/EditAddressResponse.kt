/*
 * BaseResponse envelope whose data key carries the edited DeliveryAddressVO, otherwise null.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.DeliveryAddressVO

class EditAddressResponse : BaseResponse() {
    @SerializedName("data")
    var data: DeliveryAddressVO? = null
}
