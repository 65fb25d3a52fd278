/*
 * Describes one top-up record from the deposit history: destination phone, balance, payment
 * provider and type, a numeric status with its description, a colour string and the creation time.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

/**
 * color is the only property without a default, so callers must always pass it.
 */
class CreditTopUpVO(
    @SerializedName("id")
    val id: Int?=0,

    @SerializedName("destPhone")
    val destPhone: String?="",

    @SerializedName("balance")
    val balance: Int?=0,

    @SerializedName("balanceDesc")
    val balanceDesc: String?="",

    @SerializedName("paymentProviderName")
    val paymentProviderName: String?="",

    @SerializedName("paymentTypeName")
    val paymentTypeName: String?="",
    @SerializedName("status")
    val status: Int?=0,
    @SerializedName("statusDesc")
    val statusDesc: String?="",
    @SerializedName("color")
    val color: String?,
    @SerializedName("createdTime")
    val createdTime: String?="",

    )
