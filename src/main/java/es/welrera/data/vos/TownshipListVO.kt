/*
 * Wraps the list of TownshipVO entries read from the JSON key townships.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class TownshipListVO(
    @SerializedName("townships")
    val townships: List<TownshipVO>
)
