/*
 * Fetches an agent's sales history through the shared REST client and reports the outcome to an
 * attached SalesHistoryView. setViewMoneyTransferList stores the view in a field. That field is
 * read only when the asynchronous callback fires, so the view must be attached before the reply
 * arrives. getSalesHistoryData enqueues the call, and the callback sorts each outcome into success
 * with message and data, failure, invalid session or forced update.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.SalesHistoryView
import es.welrera.network.RestClient
import es.welrera.network.requests.SalesrHistoryRequest
import es.welrera.network.responses.SalesHistoryResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class SalesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Nullable; the branches that use a safe call skip the view silently while it is null.
     */
    var salesHistoryView: SalesHistoryView? = null

    fun setViewMoneyTransferList(salesHistoryView: SalesHistoryView) {
        this.salesHistoryView = salesHistoryView
    }

    fun getSalesHistoryData(agentId: Long?, sessionId: String, versionCode: String, deviceType: Int, request: SalesrHistoryRequest) {

        RestClient.getApiService(false)
                .salesHistoryList(agentId, sessionId, versionCode, deviceType, request)
                .enqueue(object : Callback<SalesHistoryResponse> {
                    override fun onFailure(call: Call<SalesHistoryResponse>, t: Throwable) {
                        // Transport errors carry no server code, so a fixed code of 500 is passed
                        // with the throwable's message, or its text form when the message is null.
                        salesHistoryView?.displayFailSalesHistory(t.message ?: t.toString(), 500)
                    }

                    override fun onResponse(call: Call<SalesHistoryResponse>, response: Response<SalesHistoryResponse>) {
                        // Branch order decides the outcome: a body flagged as failed is reported
                        // as a failure before its code is compared with the invalid-session code,
                        // so a body that is both never reaches mInvalidSession.
                        if (response.body() == null) {
                            salesHistoryView?.displayFailSalesHistory(response.message(), response.code())
                        } else if (response.body()!!.isResponseSuccess()) {
                            salesHistoryView!!.displaySuccessSalesHistory(response.body()!!.message!!, response.body()!!.data!!)
                        } else if (response.body()!!.isResponseFail()) {
                            salesHistoryView!!.displayFailSalesHistory(response.body()!!.message!!, response.body()!!.code!!)
                        } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                            salesHistoryView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                        } else {
                            try {
                                // Only the first error entry is used; with two errors, only
                                // errors[0] decides between the force-update and plain-failure
                                // paths.
                                if (response.body()!!.errors.size > 0) {
                                    val errorResponse = response.body()!!.errors[0]
                                    if (errorResponse.fieldErrorCode == Constants.FORCE_UPDATE_CODE) {
                                        salesHistoryView?.showForceUpdate(errorResponse, errorResponse.fieldErrorCode)
                                    } else {
                                        salesHistoryView?.displayFailSalesHistory(errorResponse.errorMessage, errorResponse.fieldErrorCode)
                                    }
                                } else {
                                    salesHistoryView?.displayFailSalesHistory(response.body()!!.message!!, response.body()!!.code!!)
                                }
                            } catch (e: Exception) {
                                // Any exception raised while reading the body or calling the view
                                // lands here and is reported with the HTTP status code.
                                salesHistoryView?.displayFailSalesHistory(e.message ?: e.toString(), response.code())
                            }
                        }
                    }

                })
    }
}
