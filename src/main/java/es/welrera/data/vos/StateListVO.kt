/*
 * Wraps the list of StateVO entries read from the JSON key states.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class StateListVO(
    @SerializedName("states")
    val states: List<StateVO>
)
