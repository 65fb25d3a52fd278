/*
 * Requests an agent's credit top-up history and delivers either the deposit list or an error
 * message to a CreditTopUpHistoryView. The reply is sorted in this order: null body, success,
 * explicit failure, invalid-session code, and then a fallback built from the first field error or
 * from the body's own message and code. The view is set beforehand through
 * setViewCreditTopUpHistoryList.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.CreditTopUpHistoryView
import es.welrera.network.RestClient
import es.welrera.network.requests.CreditTopUpHistoryRequest
import es.welrera.network.responses.CreditTopUpHistoryResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class CreditTopUpHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The main branches use !! and so need this set before the reply arrives, while the catch and
     * onFailure paths skip a null view.
     */
    var creditTopUpHistoryView: CreditTopUpHistoryView? = null

    fun setViewCreditTopUpHistoryList(creditTopUpHistoryView: CreditTopUpHistoryView) {
        this.creditTopUpHistoryView = creditTopUpHistoryView
    }

    fun getCreditTopUpHistoryList(agentId: Long?, sessionId: String, request: CreditTopUpHistoryRequest) {

        // Unlike the other view models here, this calls getApiService with no argument.
        RestClient.getApiService().getCreditTopUpTopUp(agentId, sessionId, request).enqueue(object : Callback<CreditTopUpHistoryResponse> {
            override fun onResponse(call: Call<CreditTopUpHistoryResponse>, response: Response<CreditTopUpHistoryResponse>) {
                if (response.body() == null) {
                    creditTopUpHistoryView!!.displayFailCreditTopUpHistoryList(response.message(), response.code())
                } else if (response.body()!!.isResponseSuccess()) {
                    // Only agentDepositInfoList from data is passed on, and a null message or data
                    // throws here, outside the try.
                    creditTopUpHistoryView!!.displaySuccessCreditTopUpHistoryList(response.body()!!.message!!, response.body()!!.data!!.agentDepositInfoList)
                } else if (response.body()!!.isResponseFail()) {
                    creditTopUpHistoryView!!.displayFailCreditTopUpHistoryList(response.body()!!.message!!, response.body()!!.code!!)
                } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                    creditTopUpHistoryView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                } else {
                    try {
                        if (response.body()!!.errors.size > 0) {
                            val error = response.body()!!.errors[0]
                            creditTopUpHistoryView!!.displayFailCreditTopUpHistoryList(error.errorMessage, error.fieldErrorCode)
                        } else {
                            creditTopUpHistoryView!!.displayFailCreditTopUpHistoryList(response.body()!!.message!!, response.body()!!.code!!)
                        }
                    } catch (e: Exception) {
                        // Unlike the other view models, the message here comes from the exception
                        // itself (its message, or its toString when that is null) rather than from
                        // the body, paired with the HTTP status.
                        creditTopUpHistoryView?.displayFailCreditTopUpHistoryList(e.message ?: e.toString(), response.code())
                    }
                }
            }

            override fun onFailure(call: Call<CreditTopUpHistoryResponse>, t: Throwable) {
                creditTopUpHistoryView?.displayFailCreditTopUpHistoryList(t.message ?: t.toString(), 500)
            }
        })

    }

}
