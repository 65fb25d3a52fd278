package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The data map of a store push, read with Gson; passed on to MainActivity inside a Bundle.
 */
class FirebaseNotificationVO : Serializable {
    @SerializedName("title")
    var title: String? = ""
    @SerializedName("body")
    var body: String? = ""
}
