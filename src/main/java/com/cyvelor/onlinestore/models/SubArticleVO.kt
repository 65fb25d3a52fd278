/*
 * Holds one text block with its type number and type description; every field is a defaulted
 * constructor parameter bound to a JSON key.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class SubArticleVO(
    @SerializedName("subArticleType")
    var subArticleType: Int = 0,
    @SerializedName("subArticleTypeDesc")
    var subArticleTypeDesc: String = "",
    @SerializedName("text")
    var text: String = ""
)
