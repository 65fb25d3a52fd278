/*
 * Wraps one region id, sent under the snake_case key region_id, for a township lookup.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class NRCTownshipByRegionRequest(
    @SerializedName("region_id")
    var region_id: Long = 0L,
) {

}
