/*
 * Full notification as Gson reads it: the text fields of a list item, plus an image path and two
 * integer codes, notiType and sendToType.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class NotificationDetailVO (

    @SerializedName("id")
    val id:Int,
    @SerializedName("imagePath")
    val imagePath:String,
    @SerializedName("title")
    val title:String,
    @SerializedName("message")
    val message:String,
    @SerializedName("description")
    val description:String,
    @SerializedName("createdTime")
    val createdTime:String,
    @SerializedName("notiType")
    val notiType:Int,
    @SerializedName("sendToType")
    val sendToType:Int
)
