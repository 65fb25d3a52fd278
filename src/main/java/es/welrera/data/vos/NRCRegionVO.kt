/*
 * Gson wrapper for two lists, region references and status codes; both start empty, so a missing
 * key leaves an empty list rather than null.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class NRCRegionVO {
    @SerializedName("nrcRegionsRef")
    val nrcRegionsRef: MutableList<NRCRegionsRefVO> = mutableListOf()
    @SerializedName("nrcStatus")
    val nrcStatus: MutableList<NRCStatusVO> = mutableListOf()
}
