/*
 * One-time-password request data read by Gson; expire_mins defaults to 1 and the text fields
 * default to empty when the object is built in Kotlin code.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class OTPDataVO (
    @SerializedName("destPhone")
    val destPhone:String = "",
    @SerializedName("message")
    val message:String = "",
    @SerializedName("expire_mins")
    val expire_mins:Int = 1,
    @SerializedName("token")
    val token:String = "",
    @SerializedName("hasOtpSent")
    val hasOtpSent:Boolean,
    @SerializedName("requestTime")
    val requestTime:String
            )
