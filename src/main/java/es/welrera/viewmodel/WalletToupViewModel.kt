/*
 * Loads wallet top-up history for an agent and session and reports it to a WalletTopupView. Call
 * setWalletView before getWalletHistoryData, because every callback path dereferences
 * walletTopupView with !! and would throw NullPointerException otherwise. A body for which
 * isResponseFail is true is reported as a plain failure before the invalid-session code is
 * checked. So mInvalidSession is reached only for bodies that are neither success nor fail.
 */
package es.welrera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import es.welrera.mvp.views.WalletTopupView
import es.welrera.network.RestClient
import es.welrera.network.requests.WalletTopupHistoryRequest
import es.welrera.network.responses.WalletTopupHistoryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class WalletToupViewModel(application: Application) : AndroidViewModel(application) {
    var walletTopupView: WalletTopupView ?= null

    fun setWalletView(wallet: WalletTopupView) {
        walletTopupView = wallet
    }

    /**
     * agentId, sessionId and the request are passed straight to walletHistoryList, and nothing is
     * validated here.
     */
    fun getWalletHistoryData(
        agentId: Long?,
        sessionId: String,request: WalletTopupHistoryRequest) {
        RestClient.getApiService(false).walletHistoryList(agentId,sessionId,request)
            .enqueue(object : Callback<WalletTopupHistoryResponse> {
                override fun onFailure(call: Call<WalletTopupHistoryResponse>, t: Throwable) {
                    // This is a transport failure with no HTTP response, so the fixed code 500 is
                    // used. t.toString() stands in when the throwable has no message.
                    walletTopupView!!.displayFailWalletTopup(t.message ?: t.toString(), 500)
                }
                override fun onResponse(
                    call: Call<WalletTopupHistoryResponse>,
                    response: Response<WalletTopupHistoryResponse>
                ) {
                    // With no body, the HTTP reason and status are reported, then the method
                    // returns so the !! reads below never see null.
                    if (response.body() == null) {
                        walletTopupView!!.displayFailWalletTopup(response.message(), response.code())
                        return
                    }
                    if (response.body()!!.isResponseSuccess()) {
                        // Both message and data are required. A null in either throws out of
                        // onResponse, because this line is outside the try.
                        walletTopupView!!.displaySuccessWalletTopup(response.body()!!.message!!,response.body()!!.data!!)
                    } else {
                        if (response.body()!!.isResponseFail())
                            walletTopupView!!.displayFailWalletTopup(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        else {
                            // This check runs only for bodies that are neither success nor fail. A
                            // fail-flagged response carrying the invalid-session code therefore
                            // goes to displayFailWalletTopup instead.
                            if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                                walletTopupView!!.mInvalidSession(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                                )
                            } else {
                                try {
                                    // Only the first field error is shown. For example, errors =
                                    // [a, b] reports only a's errorMessage and fieldErrorCode.
                                    if (response.body()!!.errors.isNotEmpty()) {
                                        val errorInfo = response.body()!!.errors[0]
                                        walletTopupView!!.displayFailWalletTopup(
                                            errorInfo.errorMessage,
                                            errorInfo.fieldErrorCode
                                        )
                                    } else {
                                        walletTopupView!!.displayFailWalletTopup(
                                            response.body()!!.message!!,
                                            response.body()!!.code!!
                                        )
                                    }
                                } catch (ignored: Exception) {
                                    // The fallback uses safe calls so it cannot throw on missing
                                    // fields. It reports the body message or the HTTP reason, and
                                    // the body code or the HTTP status.
                                    walletTopupView!!.displayFailWalletTopup(
                                        response.body()?.message ?: response.message(),
                                        response.body()?.code ?: response.code()
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }

}
