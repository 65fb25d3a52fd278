/*
 * Wraps one page of SalesDataVO records together with its page number and the total page count.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class SalesVO(
    @SerializedName("saleHistory")
    val saleHistory: List<SalesDataVO>,
    @SerializedName("currentPage")
    val currentPage: Int,
    @SerializedName("totalPages")
    val totalPages: Int,
)
