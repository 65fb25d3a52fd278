/*
 * Pairs a name with an Int image value; both default, so SubItemVO() is valid.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class SubItemVO(
    @SerializedName("name")
    var name:String = "",
    @SerializedName("image")
    var image: Int = 0
)
