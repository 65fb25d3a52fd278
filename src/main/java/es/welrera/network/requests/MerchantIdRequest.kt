/*
 * Sends a Long under the JSON key merchantId, though its Kotlin property is named agentId.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class MerchantIdRequest (
        @SerializedName("merchantId")
        val agentId: Long) {
}
