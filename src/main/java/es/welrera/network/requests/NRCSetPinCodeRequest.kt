/*
 * Pairs a PIN code with NRC details: region, township and status ids plus the number string.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

/**
 * All five fields are mutable and have defaults, so an instance can be built empty and filled in
 * later.
 */
class NRCSetPinCodeRequest(
     @SerializedName("pinCode")
    var pinCode: String = "",
     @SerializedName("nrcRegionId")
    var nrcRegionId: Long = 0L,
     @SerializedName("nrcTownshipId")
    var nrcTownshipId: Long = 0L,
     @SerializedName("nrcStatusCode")
    var nrcStatusCode: Long = 0L,
     @SerializedName("nrcNumber")
    var nrcNumber: String = "",
) {

}
