/*
 * Wraps the JSON list "agentDepositInfoList", with each top-up record parsed as a CreditTopUpVO.
 */
package es.welrera.data.vos

import com.google.gson.annotations.SerializedName

class CreditTopUpHistoryVO(
    @SerializedName("agentDepositInfoList")
    val agentDepositInfoList: List<CreditTopUpVO>
)
