/*
 * Gson wrapper listing township references; the list starts empty when its key is absent.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class NRCTownshipByRegionVO {
    @SerializedName("nrcTownshipsRef")
    val nrcTownshipsRef: MutableList<NRCTownshipRefVO> = mutableListOf()
}
