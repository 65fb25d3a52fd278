/*
 * Wraps a nullable merchant id, defaulting to 0, for a category lookup.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class GetCategoryByMerchantIdRequest(
    @SerializedName("merchantId")
    var merchantId: Int? = 0,
)
