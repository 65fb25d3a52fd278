/*
 * Wraps the ProductVO list under the itemList key, which starts as an empty list.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.ProductVO
import java.util.ArrayList

class BestSellingResponseBody {
    @SerializedName("itemList")
    var itemList: List<ProductVO>? = ArrayList()
}
