/*
 * Holds merchantList, which starts as null and is read-only outside this class.
 */
package es.welrera.network.responses

import com.google.gson.annotations.SerializedName
import es.welrera.data.vos.MerchantVO

class MerchantByTypeResponseData {
    @SerializedName("merchantList")
    var merchantList: List<MerchantVO>? = null
        private set
}
