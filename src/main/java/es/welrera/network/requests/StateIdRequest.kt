/*
 * Gson body carrying one required state id as a Long.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class  StateIdRequest (
    @SerializedName("stateId")
    val stateId: Long
)
