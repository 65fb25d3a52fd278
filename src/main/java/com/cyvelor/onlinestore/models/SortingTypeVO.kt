/*
 * Describes one sort option: a numeric code, a flag marking the default choice, and a description,
 * mapped by Gson from JSON.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class SortingTypeVO {
    @SerializedName("code")
    var code:Long = 0
    @SerializedName("defaultSortType")
    var defaultSortType:Boolean = false
    @SerializedName("description")
    var description:String = ""
}
