/*
 * Error payload pairing a numeric field error code with its message text.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ErrorVO(

    @SerializedName("fieldErrorCode")
    val fieldErrorCode: Int,


    @SerializedName("errorMessage")
    val errorMessage: String
)
