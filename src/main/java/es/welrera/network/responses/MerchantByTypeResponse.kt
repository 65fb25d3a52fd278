/*
 * Extends BaseResponse with a "data" object wrapping the merchant list, which is initialized to an
 * empty wrapper.
 */
package es.welrera.network.responses

import com.google.gson.annotations.SerializedName

class MerchantByTypeResponse : BaseResponse() {
    @SerializedName("data")
    val data: MerchantByTypeResponseData = MerchantByTypeResponseData()
}
