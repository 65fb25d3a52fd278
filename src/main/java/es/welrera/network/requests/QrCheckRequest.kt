/*
 * Gson body pairing a nullable phone number with an Int isManual flag.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class QrCheckRequest(
  @SerializedName("phoneNo")
  var phoneNo: String? = "",

  @SerializedName("isManual")
  var isManual: Int? = 0
)
