/*
 * Gson body holding a nullable, mutable contact id that defaults to 0.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class ContactIdRequest(
    @SerializedName("contactId")
    var contactId: Int? = 0
)
