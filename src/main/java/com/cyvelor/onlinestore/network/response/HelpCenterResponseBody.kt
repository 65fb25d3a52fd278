/*
 * Help-center data: the nested ContactUsResponse, null if absent, plus FAQ and about-us URL
 * strings that default to empty.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName

class HelpCenterResponseBody {
    @SerializedName("contactUsResponse")
    var contactUsResponse: ContactUsResponse? = null
    @SerializedName("faqUrl")
    var faqUrl: String? = ""
    @SerializedName("aboutUsUrl")
    var aboutUsUrl: String? = ""
}
