/*
 * Requests a money transfer history from the REST API and hands the outcome to an attached
 * MoneyTransferHistoryView. The view must be attached with setViewMoneyTransferList before the
 * response arrives, because most result branches dereference it with a non-null assertion.
 * getTransferHistoryData returns at once, and the Retrofit callback classifies the reply later in
 * a fixed order: missing body, success flag, fail flag, invalid-session code, then error entries
 * or the body message. Transport failures are reported to the same failure method with code 500.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.MoneyTransferHistoryView
import es.welrera.network.RestClient
import es.welrera.network.requests.MoneyTransferHistoryRequest
import es.welrera.network.responses.MoneyTransferHistoryResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class MoneyTransferViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read by the callback when the reply arrives, not when the request is sent, so replacing the
     * view in between changes who receives the result.
     */
    var moneyTransferHistoryView: MoneyTransferHistoryView? = null

    fun setViewMoneyTransferList(moneyTransferHistoryView: MoneyTransferHistoryView) {
        this.moneyTransferHistoryView = moneyTransferHistoryView
    }

    /**
     * The agent id may be null and is passed through unchanged.
     */
    fun getTransferHistoryData(
        agentId: Long?,
        sessionId: String,
        request: MoneyTransferHistoryRequest
    ) {
        RestClient.getApiService().moneyTransferHistoryNew(agentId, sessionId, request)
            .enqueue(object : Callback<MoneyTransferHistoryResponse> {
                override fun onResponse(
                    call: Call<MoneyTransferHistoryResponse>,
                    response: Response<MoneyTransferHistoryResponse>
                ) {

                    // Retrofit leaves the body null for non-2xx statuses, so this reports the HTTP
                    // status text and real status code, for example a 404 reply passes its status
                    // text and 404.
                    if (response.body() == null) {
                        moneyTransferHistoryView?.displayFailTransferHistory(response.message(),
                            response.code())
                    } else if (response.body()!!.isResponseSuccess()) {
                        moneyTransferHistoryView!!.displaySuccessTransferHistory(
                            response.body()!!.message!!,
                            response.body()!!.data!!
                        )
                    } else if (response.body()!!.isResponseFail()) {
                        moneyTransferHistoryView!!.displayFailTransferHistory(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else if (response.body()!!.code != null && response.body()!!.code!! == Constants.InvalidSessionErrorCode) {
                        moneyTransferHistoryView!!.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else {
                        // A null message or a null code in the body throws inside this block, and
                        // the catch reports the exception text with code 500.
                        try {
                            // Only the first error entry is shown; any later entries are dropped.
                            if (response.body()!!.errors.size > 0) {
                                val errorVO = response.body()!!.errors[0]
                                moneyTransferHistoryView!!.displayFailTransferHistory(errorVO.errorMessage,
                                    errorVO.fieldErrorCode)
                            } else {
                                moneyTransferHistoryView!!.displayFailTransferHistory(response.body()!!.message!!,
                                    500)
                            }
                        } catch (e: Exception) {
                            moneyTransferHistoryView?.displayFailTransferHistory(e.message ?: "", 500)
                        }

                    }
                }

                override fun onFailure(call: Call<MoneyTransferHistoryResponse>, t: Throwable) {


                    // Network or conversion errors arrive here; a throwable without a message is
                    // reported as an empty string.
                    moneyTransferHistoryView?.displayFailTransferHistory(t.message ?: "", 500)
                }
            })
    }

}
