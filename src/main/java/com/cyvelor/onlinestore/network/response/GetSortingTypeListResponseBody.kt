/*
 * Wraps the SortingTypeVO list under the sortTypeList key, which starts as an empty list.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.SortingTypeVO
import java.util.ArrayList

class GetSortingTypeListResponseBody {
    @SerializedName("sortTypeList")
    var sortTypeList: List<SortingTypeVO>? = ArrayList()
}
