package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ErrorVO

/**
 * Envelope shared by every store reply. Subclasses declare their own "data".
 * responseCode: 1 success, -1 failure message, 1000 field errors (errorList), 1001 invalid session.
 */
open class BaseResponse {
    @SerializedName("responseCode")
    val responseCode: Int = 0

    @SerializedName("responseMessage")
    val responseMessage: String? = ""

    @SerializedName("errorList", alternate = ["errors"])
    val errorList: List<ErrorVO>? = ArrayList()
}
