/*
 * Describes one past bill payment read from JSON. Every field is nullable with a default, so a
 * missing key keeps 0 or empty text.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class YcdcBillHistoryItemVO(
    @SerializedName("billPaymentId")
    val billPaymentId: Int? = 0,
    @SerializedName("paymentStatus")
    val paymentStatus: String? = "",
    @SerializedName("custRefNo")
    val custRefNo: String? = "",
    @SerializedName("pDFDownloadURL")
    val pDFDownloadURL: String? = "",
    @SerializedName("billAmount")
    val billAmount: String? = "",
    @SerializedName("paymentDate")
    val paymentDate: String? = "",
    @SerializedName("billName")
    val billName: String? = "",
)
