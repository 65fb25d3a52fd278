/*
 * Pairs an Int value with a text label, both defaulted constructor parameters.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class SocialLinkVO(
    @SerializedName("socialLinkImg")
    var socialLinkImg: Int = 0,
    @SerializedName("socialText")
    var socialText: String = ""
) {

}
