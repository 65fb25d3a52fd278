/*
 * Carries one notification read from JSON through Gson, with each key mapped onto the property
 * beside it.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class NotificationVO{
    /**
     * Filled from the JSON key "id", so the key and the property name differ here.
     */
    @SerializedName("id") var notiId:Int? = 0
    @SerializedName("title")var title:String? = ""
    @SerializedName("notiText") var notiText:String? = ""
    @SerializedName("notiImage") var notiImage:String? = ""
    @SerializedName("summaryImage") var summaryImage:String? = ""
    @SerializedName("notiDateTime") var notiDateTime:String? = ""
    @SerializedName("shortDescription") var shortDescription:String? = ""
    @SerializedName("description") var description:String? = ""
}
