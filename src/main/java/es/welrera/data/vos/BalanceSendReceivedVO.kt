/*
 * Describes one balance transfer entry, the shared element type of both the send and received
 * history pages, carrying phone, name, balance text, payment provider and type, status and colour
 * fields as Gson reads them from JSON.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * id is the only non-nullable field; color is nullable but has no default, so Kotlin callers must
 * pass it; transactionId and remark are var and can be reassigned after construction, unlike the
 * rest.
 */
class BalanceSendReceivedVO(
    @SerializedName("id")
    val id: Int,

    @SerializedName("destPhone")
    val destPhone: String? = "",

    @SerializedName("destName")
    val destName: String? = "",

    @SerializedName("balance")
    val balance: String? = "",

    @SerializedName("balanceDesc")
    val balanceDesc: String? = "",

    @SerializedName("paymentProviderName")
    val paymentProviderName: String? = "",

    @SerializedName("paymentTypeName")
    val paymentTypeName: String? = "",

    @SerializedName("paymentTypeImage")
    val paymentTypeImage: String? = "",

    @SerializedName("status")
    val status: Int? = 0,

    @SerializedName("statusDesc")
    val statusDesc: String? = "",

    @SerializedName("color")
    val color: String?,

    @SerializedName("createdTime")
    val createdTime: String? = "",

    @SerializedName("type")
    val type: String? = "",

    @SerializedName("typeColor")
    val typeColor: String? = "",

    @SerializedName("balanceTransferDestPhoneDesc")
    val balanceTransferDestPhoneDesc: String? = "",

    @SerializedName("balanceTransferDestNameDesc")
    val balanceTransferDestNameDesc: String? = "",

    @SerializedName("transactionId")
    var transactionId: String? = "",

    @SerializedName("remark")
    var remark: String? = ""
) {
}
