/*
 * Holds a transaction's numeric status and its text description, both required constructor
 * arguments.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class TransactionSuccessVO(
    @SerializedName("transactionStatus")
    val transactionStatus: Int,
    @SerializedName("transactionDesc")
    val transactionDesc: String
)
