/*
 * Request body carrying a Ycdc bill amount and customer reference number, serialized under the
 * keys billAmount and custmerRefNo.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class YcdcPaymentRequest(
    @SerializedName("billAmount")
    val billAmount: Int? = 0,
    @SerializedName("custmerRefNo")
    val custmerRefNo: String? = ""
)
