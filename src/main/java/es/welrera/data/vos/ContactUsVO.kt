/*
 * Holds contact channels that Gson reads from JSON: social, mail and website links, plus a list of
 * phone numbers.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class ContactUsVO (
    @SerializedName("facebookURL") val facebookURL : String = "",
    @SerializedName("messengerURL")val messengerURL : String = "",
    @SerializedName("mailURL")val mailURL : String  = "",
    @SerializedName("websiteURl")val websiteURl : String?  = "",
    @SerializedName("phoneList") val phoneList : ArrayList<String>? = ArrayList()
)
