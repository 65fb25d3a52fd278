/*
 * Describes one payment option as Gson decodes it by the SerializedName keys.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class PyamentTypeVO {
    @SerializedName("paymentTypeId")
    var paymentTypeId:Long? = 0
    /**
     * Declared val, so Kotlin callers can only read it, while the other fields are var.
     */
    @SerializedName("name")
    val name:String = ""
    @SerializedName("imagePath")
    var imagePath:String = ""
    @SerializedName("code")
    var code:String? = ""
    /**
     * An Int rather than a Boolean, and nullable, so compare it to a value.
     */
    @SerializedName("isOffline")
    var isOffline:Int? = 0
}
