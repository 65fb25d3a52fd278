/*
 * One page of sent balance history, shaped like BalanceReceivedHistoryVO with the same JSON keys
 * and entry type.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class BalanceSendHistoryVO(
    @SerializedName("agentDepositInfoList")
    val agentDepositInfoList: List<BalanceSendReceivedVO>,

    @SerializedName("currentPage")
    val currentPage: Int,

    @SerializedName("totalPages")
    val totalPages: Int
)
