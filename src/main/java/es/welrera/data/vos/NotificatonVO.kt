/*
 * Summary of one notification in a list; NotificationDetailVO repeats these five fields and adds
 * more.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class NotificatonVO(
    @SerializedName("id")
    val id:Int,
    @SerializedName("title")
    val title:String,
    @SerializedName("message")
    val message:String,
    @SerializedName("description")
    val description:String,
    @SerializedName("createdTime")
    val createdTime:String
)
