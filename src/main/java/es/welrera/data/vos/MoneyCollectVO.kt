/*
 * Gson-mapped result of a money collection: a numeric status code with its text description.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MoneyCollectVO (
    @SerializedName("transactionStatus")
    val transactionStatus:Int,
    @SerializedName("transactionStatusDesc")
    val transactionStatusDesc:String
    )
