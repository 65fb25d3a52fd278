/*
 * Gson request body for a new contact, where contactName and contactPhone are sent as the keys
 * name and phoneNo.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class AddContactRequest(
    @SerializedName("contactImage")
    var contactImage: String? = "",
    @SerializedName("name")
    var contactName: String?,
    @SerializedName("phoneNo")
    var contactPhone: String?
)
