/*
 * Gson wrapper that carries the list of transfer history entries under the JSON key
 * moneyTransferHistory.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class MoneyTransferHistoryVO (
    @SerializedName("moneyTransferHistory")
    val moneyTransferHistory:List<MoneyTransferHistoryDataVO>
)
