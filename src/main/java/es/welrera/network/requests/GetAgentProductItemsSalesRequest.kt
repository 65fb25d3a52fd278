/*
 * Describes one product item sale for an agent: destination phone, directTopup value, item id, PIN
 * and account codes, and invoice number.
 */
package es.welrera.network.requests

import com.google.gson.annotations.SerializedName

class GetAgentProductItemsSalesRequest(
    @SerializedName("destPhone")
    var destPhone:String? = "",
    @SerializedName("directTopup")
    var directTopup:Int? = 0,
    @SerializedName("productItemId")
    var productItemId: Int? = 0,
    @SerializedName("agentId")
    var agentId:Int? = 0,
    @SerializedName("pinCode")
    var pinCode:String = "",
    @SerializedName("accountCode")
    var accountCode:String = "",
    @SerializedName("invoiceNo")
    var invoiceId:String?= ""
)
