/*
 * One page of received balance history: BalanceSendReceivedVO entries plus current page number and
 * total page count.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class BalanceReceivedHistoryVO(
    @SerializedName("agentDepositInfoList")
    val agentDepositInfoList: List<BalanceSendReceivedVO>,

    @SerializedName("currentPage")
    val currentPage: Int,

    @SerializedName("totalPages")
    val totalPages: Int
)
