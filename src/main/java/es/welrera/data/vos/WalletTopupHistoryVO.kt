/*
 * Wraps the JSON walletTopupHistory array as a list of top-up entries.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class WalletTopupHistoryVO(
    @SerializedName("walletTopupHistory")
    val walletTopupHistory: List<WalletTopupHistoryDataVO>
)
