/*
 * Holds one merchant type number; with no SerializedName, Gson uses the property name merchantType
 * as the key.
 */
package es.welrera.network.requests

data class MerchantByTypeRequest(
    val merchantType: Int
)
