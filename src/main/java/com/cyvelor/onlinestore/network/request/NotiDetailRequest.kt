/*
 * Gson model carrying one notiId, a non-null Int starting at zero.
 */
package com.cyvelor.onlinestore.network.request

import com.google.gson.annotations.SerializedName

class NotiDetailRequest {

    //noti id
    @SerializedName("notiId")
    var notiId = 0
}
