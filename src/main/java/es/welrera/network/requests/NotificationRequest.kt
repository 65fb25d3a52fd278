/*
 * Wraps one required sendToType string as the body of a notification request.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class NotificationRequest(
    @SerializedName("sendToType")
    val sendToType: String
) {
}
