/*
 * Plain contact-details holder that does not extend BaseResponse; it arrives nested in
 * HelpCenterResponseBody under contactUsResponse. Its strings default to empty, and phones
 * defaults to an empty list.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ContactUsResponse {
    @SerializedName("email")
    var email: String? = ""
    @SerializedName("contactUs")
    var contactUs: String? = ""
    @SerializedName("fbUrl")
    var fbUrl: String? = ""
    @SerializedName("fbId")
    var fbId: String? = ""
    @SerializedName("messengerUrl")
    var messengerUrl: String? = ""
    @SerializedName("phones")
    var phones: List<String>? = ArrayList()
}
