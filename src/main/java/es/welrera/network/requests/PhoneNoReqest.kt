/*
 * Gson request body holding one phone number under the JSON key destPhone.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class PhoneNoReqest(
    @SerializedName("destPhone")
    val phoneNo: String = ""
)
