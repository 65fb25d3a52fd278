/*
 * Gson model carrying one nullable supplier id, zero until set.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class OfficialShopHomeRequest {

    @SerializedName("supplierId")
    var supplierId: Int? = 0
}
