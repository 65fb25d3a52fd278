/*
 * Gson body with one nullable tax payer id that defaults to empty.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class YCDCPayerRequest(
    @SerializedName("taxPayerID")
    var taxPayerID: String? = ""
)
