/*
 * Gson-mapped reply to a money transfer, giving a status string and the transaction's reference
 * number.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MoneyTransferVO(@SerializedName("status")
                      val status: String,
                      @SerializedName("transactionRefNo")
                      val transactionRefNo: String)
