/*
 * Wraps a nullable product id, defaulting to 0, for a product item lookup.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class GetProductItemsByProductIdRequest(
    @SerializedName("productId")
    var productId: Int? = 0
)
