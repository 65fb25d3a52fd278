/*
 * The BrandVO list under brandResponses is declared non-null and starts empty, unlike several
 * nullable sibling lists.
 */
package com.cyvelor.onlinestore.network.response

import com.google.gson.annotations.SerializedName
import com.cyvelor.onlinestore.models.BrandVO
import java.util.ArrayList

class BrandResponseBody {
    @SerializedName("brandResponses")
    var brandResponses: List<BrandVO> = ArrayList()
}
