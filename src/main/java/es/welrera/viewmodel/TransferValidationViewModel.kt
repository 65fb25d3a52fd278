/*
 * Sends a money transfer request to the server for validation and passes the verdict to a
 * TransferValidationView. setValidationView must run first, since the view field is read when the
 * asynchronous callback fires. The callback maps the body's responseCode: 1 means success and -1 a
 * server-reported failure. Any other value falls through to the body's error list.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.TransferValidationView
import es.welrera.network.RestClient
import es.welrera.network.requests.SendMoneyRequest
import es.welrera.network.responses.ValidationSuccessResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransferValidationViewModel(application: Application) : AndroidViewModel(application) {

    var validatinView: TransferValidationView? = null

    fun setValidationView(validationView: TransferValidationView) {
        validatinView = validationView
    }

    fun getValidationSuccessorNot(agentId: Long?, sessionId: String, request: SendMoneyRequest) {
        RestClient.getApiService(false)
                .moneyTransferValidation(agentId, sessionId, request)
                .enqueue(object : Callback<ValidationSuccessResponse> {
                    override fun onFailure(call: Call<ValidationSuccessResponse>, t: Throwable) {
                        // Network or parsing failures get a fixed code of 500 and the throwable's
                        // message or its text form.
                        validatinView!!.displayFailureMessage(t.message ?: t.toString(), 500)
                    }

                    override fun onResponse(call: Call<ValidationSuccessResponse>, response: Response<ValidationSuccessResponse>) {
                        if (response.body() == null) {
                            validatinView!!.displayFailureMessage(response.message(), response.code())
                            // Returning here keeps the later body reads from running on a null
                            // body.
                            return
                        }
                        if (response.body()!!.responseCode == 1) {
                            validatinView!!.displaySuccessMessage(response.body()!!.responseMessage)
                        } else if (response.body()!!.responseCode == -1) {
                            validatinView!!.displayFailureMessage(response.body()!!.responseMessage, response.body()!!.responseCode)
                        } else {

                            try {
                                // Only the first error entry is shown; an empty list falls back to
                                // the body's own message and code.
                                if (response.body()!!.errors.size > 0) {
                                    val errorResponse = response.body()!!.errors[0]
                                    validatinView!!.displayFailureMessage(errorResponse.errorMessage, errorResponse.fieldErrorCode)
                                } else {
                                    validatinView!!.displayFailureMessage(response.body()!!.responseMessage, response.body()!!.responseCode)
                                }
                            } catch (e: Exception) {
                                // If reading the error list throws, the body's own message and
                                // code are shown instead, the same as in the empty-list case.
                                validatinView!!.displayFailureMessage(response.body()!!.responseMessage, response.body()!!.responseCode)
                            }

                        }
                    }
                })
    }
}
