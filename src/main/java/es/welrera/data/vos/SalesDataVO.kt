/*
 * Holds one sale record parsed from JSON, with each property bound by @SerializedName to the JSON
 * key of the same name, except invoiceId, which reads the key invoiceNo.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * Properties with defaults are optional constructor arguments; only accountCode, invoiceId,
 * transactionId and remark are var and can change after construction, and all others are
 * read-only.
 */
class SalesDataVO(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("shopName")
    val shopName: String,
    @SerializedName("productItemName")
    val productItemName: String,
    @SerializedName("productItemAmount")
    val productItemAmount: Double,
    @SerializedName("productItemAmountDesc")
    val productItemAmountDesc: String,
    @SerializedName("destPhone")
    val destPhone: String,
    @SerializedName("status")
    val status: Int? = 0,
    @SerializedName("statusDesc")
    val statusDesc: String = "",
    @SerializedName("color")
    val color: String,
    @SerializedName("merchantName")
    val merchantName: String = "",
    @SerializedName("pinCode")
    val pinCode: String,
    @SerializedName("transactionRef")
    val transactionRef: String? = "",
    @SerializedName("createdTime")
    val createdTime: String,
    @SerializedName("printMessage1")
    val printMessage1: String? = "",
    @SerializedName("printMessage2")
    val printMessage2: String? = "",
    @SerializedName("accountCode")
    var accountCode: String = "",
    @SerializedName("invoiceNo")
    var invoiceId: String? = "",
    @SerializedName("transactionId")
    var transactionId: String?="",
    @SerializedName("remark")
    var remark: String? = ""
)
