/*
 * Gson fills these nullable fields from the JSON keys agentId, agentName and phoneNo. A missing
 * key keeps its empty-string default.
 */
package es.welrera.model

import com.google.gson.annotations.SerializedName

class QrCheckData {
    @SerializedName("agentId")
    var agentId: String? = ""
    @SerializedName("agentName")
    var agentName: String? = ""
    @SerializedName("phoneNo")
    var phoneNo: String? = ""
}
