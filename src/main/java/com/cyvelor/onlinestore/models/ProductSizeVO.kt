/*
 * Pairs a size id, read from the key "sizeID", with its size text.
 */
package com.cyvelor.onlinestore.models

import com.google.gson.annotations.SerializedName

class ProductSizeVO(@SerializedName("sizeID") var sizeId:Int = 0,
                    @SerializedName("productsize") var productsize:String = ""
)
