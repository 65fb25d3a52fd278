/*
 * Sends payment-type, top-up and two balance-transfer requests to a REST API and passes each
 * outcome to a CreditTopUpView. Each public method builds a Retrofit call from RestClient's API
 * service, enqueues it and returns at once, so the outcome arrives later in an anonymous Callback.
 * That callback sorts the reply into success, invalid session or failure. For a failure it takes
 * the first ErrorVO, or else the body's own message and code, or else the HTTP status. The only
 * shared state is the view field, which every callback reads at the moment its reply arrives.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.data.vos.BalanceTransferVO
import es.welrera.data.vos.CreditTopUpTopupVO
import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.PaymentTypeListDataVO
import es.welrera.data.vos.ProcessBalanceTransferVO
import es.welrera.mvp.views.CreditTopUpView
import es.welrera.network.RestClient
import es.welrera.network.requests.ConfirmBalanceTransferRequest
import es.welrera.network.requests.CreditTopUpTopUpRequest
import es.welrera.network.requests.EmptyRequest
import es.welrera.network.requests.ProcessBalanceTransferRequest
import es.welrera.network.responses.BalanceTransferResponse
import es.welrera.network.responses.CreditTopUpPaymentTypeListResponse
import es.welrera.network.responses.CreditTopUpTopUpResponse
import es.welrera.network.responses.ProcessBalanceTransferResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

/**
 * Holds no data of its own between calls, and no request result is cached. Each reply is forwarded
 * straight to the view and is not kept here.
 */
class CreditTopupViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Nullable, but only the null-body branches, the catch blocks and onFailure allow for null.
     * The other onResponse branches use !! on it, so setViewCreditTopUpList must run before any
     * reply comes back.
     */
    var creditTopUpView: CreditTopUpView? = null

    /**
     * Replaces any earlier view. Callbacks read the field when a reply arrives, not when the
     * request was sent, so a reply from an earlier request reaches whichever view is set at that
     * time.
     */
    fun setViewCreditTopUpList(creditTopUpView: CreditTopUpView) {
        this.creditTopUpView = creditTopUpView
    }

    /**
     * The three arguments are passed unchanged to getPaymentTypeList. A reply comes out in one of
     * three ways: success with PaymentTypeListDataVO, failure through
     * displayFailCreditTopUpPaymentTypeList, or a session error through mInvalidSession.
     */
    fun getCreditTopUpPaymentTypeList(agentId: Long?,
                                      sessionId: String,
                                      request: EmptyRequest) {
        val getCreditTopUpResponseCall =
            RestClient.getApiService().getPaymentTypeList(agentId, sessionId, request)
        // Retrofit calls exactly one of onResponse or onFailure for this enqueued call. No value
        // is returned to the caller.
        getCreditTopUpResponseCall.enqueue(object : Callback<CreditTopUpPaymentTypeListResponse?> {
            override fun onResponse(
                call: Call<CreditTopUpPaymentTypeListResponse?>,
                response: Response<CreditTopUpPaymentTypeListResponse?>
            ) {
                // Retrofit gives a null body for a non-2xx HTTP reply, so such a reply is reported
                // to the view with its HTTP status.
                if (response.body() == null) {
                    creditTopUpView?.displayFailCreditTopUpPaymentTypeList(response.message(), response.code())
                    return
                }
                // Only this method keeps a separate isResponseFail branch. A body that is neither
                // success nor fail goes on to the session and errors checks. A body flagged as
                // fail skips both checks and its message and code go straight to the view.
                if (response.body()!!.isResponseSuccess()) {
                    creditTopUpView!!.displaySuccessCreditTopUpPaymentTypeList(
                        response.body()!!.message!!,
                        response.body()!!.data as PaymentTypeListDataVO)
                } else if (response.body()!!.isResponseFail()) {
                    // Both message and code are dereferenced with !!, and this branch is outside
                    // the try below, so neither may be null here.
                    creditTopUpView!!.displayFailCreditTopUpPaymentTypeList(
                        response.body()!!.message!!,
                        response.body()!!.code!!)
                } else {
                    // Only reached when the body is neither success nor fail. A code equal to
                    // Constants.InvalidSessionErrorCode goes to mInvalidSession and is never shown
                    // as a plain failure.
                    if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        creditTopUpView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else {
                        // A null message or code, or a failed ErrorVO cast, throws inside this
                        // block. The exception is caught and reported to the view with the HTTP
                        // status code.
                        try {
                            // Only the first entry of errors is reported and any others are
                            // ignored. For example, with two errors the view gets the first one's
                            // errorMessage and fieldErrorCode.
                            if (response.body()!!.errors.size > 0) {
                                val errorVO = response.body()!!.errors[0] as ErrorVO?
                                creditTopUpView!!.displayFailCreditTopUpPaymentTypeList(
                                    errorVO!!.errorMessage, errorVO.fieldErrorCode)
                            } else {
                                creditTopUpView!!.displayFailCreditTopUpPaymentTypeList(
                                    response.body()!!.message!!, response.body()!!.code!!)
                            }
                        } catch (e: Exception) {
                            // e.message can be null, for example for some NullPointerExceptions.
                            // In that case the exception's toString() text is sent instead.
                            creditTopUpView?.displayFailCreditTopUpPaymentTypeList(e.message ?: e.toString(), response.code())
                        }
                    }
                }
            }

            // Every transport failure reaches the view with 500 as the code, the same value a
            // server reply could carry. A Throwable without a message is reported by its own
            // text.
            override fun onFailure(call: Call<CreditTopUpPaymentTypeListResponse?>, t: Throwable) {
                if (creditTopUpView != null)
                    creditTopUpView!!.displayFailCreditTopUpPaymentTypeList(
                        t.message ?: t.toString(),
                        500)
            }
        })
    }

    /**
     * Passes the arguments to createCreditTopUpTopUp. Success goes to
     * displaySuccessCreditTopUpTouUp with a CreditTopUpTopupVO. Null-body and server-reported
     * failures use displayFailCreditTopUpPaymentTypeList, while transport failures use
     * displayFailCreditTopUpTouUp.
     */
    fun creditTopUpTopUp(agentId: Long?,
                         sessionId: String,
                         request: CreditTopUpTopUpRequest) {
        val getCreditTopUpResponseCall =
            RestClient.getApiService().createCreditTopUpTopUp(agentId, sessionId, request)
        getCreditTopUpResponseCall.enqueue(object : Callback<CreditTopUpTopUpResponse?> {
            override fun onResponse(
                call: Call<CreditTopUpTopUpResponse?>,
                response: Response<CreditTopUpTopUpResponse?>
            ) {
                if (response.body() == null) {
                    creditTopUpView?.displayFailCreditTopUpPaymentTypeList(response.message(), response.code())
                    return
                }
                // There is no isResponseFail branch here. Any body that is not a success goes into
                // the session and errors checks below.
                if (response.body()!!.isResponseSuccess()) {
                    creditTopUpView!!.displaySuccessCreditTopUpTouUp(
                        response.body()!!.message!!,
                        response.body()!!.data as CreditTopUpTopupVO)
                } else {
                    // The session code is checked before the errors list. A session-error body
                    // that also carries errors still reaches mInvalidSession and never reaches the
                    // errors list.
                    if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        creditTopUpView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        creditTopUpView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else {
                        try {
                            // Here the first ErrorVO decides the message and code the view shows.
                            // If there are no errors, the body's message and code are used. If
                            // either step throws, the catch sends the HTTP status, such as 200,
                            // instead of the body's code.
                            if (response.body()!!.errors.size > 0) {
                                val errorVO = response.body()!!.errors[0] as ErrorVO?
                                creditTopUpView!!.displayFailCreditTopUpPaymentTypeList(
                                    errorVO!!.errorMessage,
                                    errorVO.fieldErrorCode)
                            } else {
                                creditTopUpView!!.displayFailCreditTopUpPaymentTypeList(
                                    response.body()!!.message!!, response.body()!!.code!!)
                            }
                        } catch (e: Exception) {
                            creditTopUpView?.displayFailCreditTopUpPaymentTypeList(e.message ?: e.toString(), response.code())
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CreditTopUpTopUpResponse?>, t: Throwable) {
                // A network or parsing failure goes to displayFailCreditTopUpTouUp, not to the
                // list callback used in onResponse, always with code 500.
                if (creditTopUpView != null) creditTopUpView!!.displayFailCreditTopUpTouUp(
                    t.message ?: t.toString(),
                    500)
            }
        })
    }

    /**
     * Gets the API service with getApiService(false), unlike the two top-up methods, which use the
     * no-argument form. Success goes to displaySuccessProcessBalanceTransfer with a
     * ProcessBalanceTransferVO, and every failure path uses displayFailProcessBalanceTransfer.
     */
    fun processBalanceTransfer(agentId: Long?,
                               sessionId: String,
                               request: ProcessBalanceTransferRequest) {
        val getCreditTopUpResponseCall =
            RestClient.getApiService(false).processBalanceTransfer(agentId, sessionId, request)
        getCreditTopUpResponseCall.enqueue(object :
            Callback<ProcessBalanceTransferResponse?> {
            override fun onResponse(
                call: Call<ProcessBalanceTransferResponse?>,
                response: Response<ProcessBalanceTransferResponse?>
            ) {
                // A null body, for example from a 401 or 500 reply, is shown with Retrofit's
                // status message and that HTTP code.
                if (response.body() == null) {
                    creditTopUpView?.displayFailProcessBalanceTransfer(response.message(), response.code())
                    return
                }
                if (response.body()!!.isResponseSuccess()) {
                    creditTopUpView!!.displaySuccessProcessBalanceTransfer(
                        response.body()!!.message!!,
                        response.body()!!.data as ProcessBalanceTransferVO)
                } else {
                    // A session error gets the same precedence as in the other methods: it is
                    // checked before the errors list and ends at mInvalidSession.
                    if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        creditTopUpView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        creditTopUpView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else {
                        try {
                            if (response.body()!!.errors.size > 0) {
                                // Only the first error is shown. Its fieldErrorCode is passed
                                // where the other branches pass the body's code.
                                val errorVO = response.body()!!.errors[0] as ErrorVO?
                                creditTopUpView!!.displayFailProcessBalanceTransfer(
                                    errorVO!!.errorMessage,
                                    errorVO.fieldErrorCode)
                            } else {
                                creditTopUpView!!.displayFailProcessBalanceTransfer(
                                    response.body()!!.message!!, response.body()!!.code!!)
                            }
                        } catch (e: Exception) {
                            creditTopUpView?.displayFailProcessBalanceTransfer(e.message ?: e.toString(), response.code())
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ProcessBalanceTransferResponse?>, t: Throwable) {
                // Transport failures use the same view method as server-reported failures here,
                // with code 500.
                if (creditTopUpView != null) creditTopUpView!!.displayFailProcessBalanceTransfer(
                    t.message ?: t.toString(),
                    500)
            }
        })
    }

    /**
     * Shares getApiService(false) with processBalanceTransfer. Success goes to
     * displaySuccessBalanceTransfer with a BalanceTransferVO. Null-body and server-reported
     * failures use displayFailProcessBalanceTransfer, while transport failures use
     * displayFailBalanceTransfer.
     */
    fun confirmBalanceTransfer(agentId: Long?,
                               sessionId: String,
                               request: ConfirmBalanceTransferRequest) {
        val getCreditTopUpResponseCall =
            RestClient.getApiService(false).confirmBalanceTransfer(agentId, sessionId, request)
        getCreditTopUpResponseCall.enqueue(object : Callback<BalanceTransferResponse?> {
            override fun onResponse(
                call: Call<BalanceTransferResponse?>,
                response: Response<BalanceTransferResponse?>
            ) {
                if (response.body() == null) {
                    creditTopUpView?.displayFailProcessBalanceTransfer(response.message(), response.code())
                    return
                }
                // The cast to BalanceTransferVO is outside the try, so a data object of another
                // type throws from onResponse instead of reaching the view.
                if (response.body()!!.isResponseSuccess()) {
                    creditTopUpView!!.displaySuccessBalanceTransfer(
                        response.body()!!.message!!,
                        response.body()!!.data as BalanceTransferVO)
                } else {
                    if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        creditTopUpView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else if (response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        creditTopUpView!!.mInvalidSession(response.body()!!.message!!, response.body()!!.code!!)
                    } else {
                        try {
                            // Example: a 200 reply that is not a success, has an empty errors list
                            // and has a null message throws at message!!. The catch then reports
                            // the exception's text with 200.
                            if (response.body()!!.errors.size > 0) {
                                val errorVO = response.body()!!.errors[0] as ErrorVO?
                                creditTopUpView!!.displayFailProcessBalanceTransfer(
                                    errorVO!!.errorMessage,
                                    errorVO.fieldErrorCode)
                            } else {
                                creditTopUpView!!.displayFailProcessBalanceTransfer(
                                    response.body()!!.message!!, response.body()!!.code!!)
                            }
                        } catch (e: Exception) {
                            creditTopUpView?.displayFailProcessBalanceTransfer(e.message ?: e.toString(), response.code())
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BalanceTransferResponse?>, t: Throwable) {
                // Network failures of the confirm step reach displayFailBalanceTransfer with 500.
                // Server-side failures of the same step reach displayFailProcessBalanceTransfer.
                if (creditTopUpView != null) creditTopUpView!!.displayFailBalanceTransfer(
                    t.message ?: t.toString(),
                    500)
            }
        })
    }
}
