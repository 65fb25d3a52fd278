/*
 * Holds the text of one printout as twelve nullable strings. Gson maps each one to the JSON key of
 * the same name.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. A key missing
 * from the JSON therefore keeps its empty string.
 */
class PrintingVO(
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("subTitle")
    val subTitle: String? = "",
    @SerializedName("shopName")
    val shopName: String? = "",
    @SerializedName("date")
    val date: String? = "",
    @SerializedName("saleReferenceNo")
    val saleReferenceNo: String? = "",
    @SerializedName("agent")
    val agent: String? = "",
    @SerializedName("merchantName")
    val merchantName: String? = "",
    @SerializedName("productName")
    val productName: String? = "",
    @SerializedName("pinCode")
    val pinCode: String? = "",
    @SerializedName("phoneNo")
    val phoneNo: String? = "",
    @SerializedName("printMessage1")
    val printMessage1: String? = "",
    @SerializedName("printMessage2")
    val printMessage2: String? = ""
)
