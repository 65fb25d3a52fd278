/*
 * Connects three REST calls for an operator's product screen to an OperatorDetailView. Each public
 * method enqueues a Retrofit request and returns at once; when the callback runs, it sorts the
 * outcome into a success or failure call on the view. The view lives in a shared field that must
 * be set through setOperatorDetailViewList before any response arrives, because most branches
 * dereference it with !!. Every response is classified in the same order: missing body, success
 * flag, fail flag, invalid session, then the first entry of the errors list, with 500 used as the
 * code whenever no server code applies. Only the product-list call checks for a forced app update.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.data.vos.ErrorVO
import es.welrera.mvp.views.OperatorDetailView
import es.welrera.network.RestClient
import es.welrera.network.requests.GetAgentProductItemsSalesRequest
import es.welrera.network.requests.GetProductItemsByProductIdRequest
import es.welrera.network.requests.GetProductListByProductCategoryIdRequest
import es.welrera.network.responses.GetAgentProductItemsSalesResponse
import es.welrera.network.responses.GetProductItemByProductIdResponse
import es.welrera.network.responses.GetProductListByProductCategoryIdResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

/**
 * Keeps no per-request state, so overlapping calls stay independent and each reports to whichever
 * view is set when its own callback runs.
 */
class OperatorDetailViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read at callback time, not at enqueue time, so replacing or clearing it affects responses
     * still in flight. When it is null, the !! branches throw, while the ?. branches (transport
     * failure, caught exceptions) simply do nothing.
     */
    var operatorDetailView: OperatorDetailView? = null

    /**
     * Only assigns the field and starts no request; call it before the first response can arrive.
     */
    fun setOperatorDetailViewList(operator: OperatorDetailView) {
        this.operatorDetailView = operator
    }

    /**
     * The outcome reaches the view later through the enqueued callback. agentId may be null and is
     * passed through as given, together with the session, version and device values.
     */
    fun getProductListByProductCategoryId(
            agentId: Long?,
            sessionId: String,
            versionCode: String,
            deviceType: Int,
            request: GetProductListByProductCategoryIdRequest
    ) {
        // Unlike the other two calls here, this one asks RestClient for the service with false;
        // the remaining arguments go to the endpoint unchanged.
        RestClient.getApiService(false)
                .getProductListByProductCategoryId(agentId, sessionId, versionCode, deviceType, request)
                .enqueue(object : Callback<GetProductListByProductCategoryIdResponse> {
                    override fun onResponse(
                            call: Call<GetProductListByProductCategoryIdResponse>,
                            response: Response<GetProductListByProductCategoryIdResponse>
                    ) {
                        // Retrofit gives a null body both for non-2xx statuses and for empty
                        // bodies, so the HTTP reason phrase and status code are reported; for
                        // example, a 404 reports its status text with code 404.
                        if (response.body() == null) {
                            operatorDetailView!!.displayFailProductListByProductCategoryId(
                                    response.message(),
                                    response.code()
                            )
                        } else if (response.body()!!.isResponseSuccess()) {
                            // The success flag is tested before the fail flag, so a body that sets
                            // both counts as success. Message and data must both be non-null here.
                            operatorDetailView!!.displaySuccessProductListByProductCategoryId(
                                    response.body()!!.message!!,
                                    response.body()!!.data!!
                            )

                        } else if (response.body()!!.isResponseFail()) {
                            // Reports the server's own message and code rather than the HTTP
                            // status.
                            operatorDetailView!!.displayFailProductListByProductCategoryId(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                            )
                        } else {
                            // 1001: session is no longer valid
                            if (response.body()?.code == Constants.InvalidSessionErrorCode) {
                                // Reached only when neither flag is set. A matching code goes to
                                // the view's session handler, and the errors list is not examined.
                                operatorDetailView!!.mInvalidSession(
                                        response.body()!!.message!!,
                                        response.body()!!.code!!
                                )
                            } else {

                                // Any exception in this branch is caught and reported to the
                                // view as a failure with code 500.
                                try {
                                    // Only the first error is used and any further entries are
                                    // ignored; an empty list falls through to the message branch
                                    // below.
                                    if (response.body()!!.errors.size > 0) {
                                        val error: ErrorVO = response.body()!!
                                                .errors[0]
                                        // 9000: the app has to be updated
                                        if (error.fieldErrorCode == Constants.FORCE_UPDATE_CODE) {
                                            // Passes the whole ErrorVO plus its code, rather than
                                            // the message and code pair that the failure callbacks
                                            // take.
                                            operatorDetailView!!.showForceUpdate(
                                                    error,
                                                    error.fieldErrorCode
                                            )
                                        } else {
                                            // Any other first error is reported with its own field
                                            // code as the failure code.
                                            operatorDetailView!!
                                                    .displayFailProductListByProductCategoryId(
                                                            error.errorMessage,
                                                            error.fieldErrorCode
                                                    )
                                        }
                                    } else {
                                        // Example: an empty errors list with message "Try later"
                                        // reports ("Try later", 500). If the message is null, the
                                        // !! throws, and the catch below reports the HTTP reason
                                        // phrase with 500 instead.
                                        operatorDetailView!!
                                                .displayFailProductListByProductCategoryId(
                                                        response.body()!!.message!!,
                                                        500
                                                )
                                    }
                                } catch (ignored: Exception) {
                                    // Uses ?. so that a missing view makes this a no-op instead of
                                    // throwing again inside the handler.
                                    operatorDetailView?.displayFailProductListByProductCategoryId(
                                            response.message(),
                                            500
                                    )
                                }
                            }
                        }
                    }

                    // Called for transport errors and for bodies Retrofit could not convert. A
                    // throwable without a message falls back to its toString, so the report is
                    // never null.
                    override fun onFailure(call: Call<GetProductListByProductCategoryIdResponse>, t: Throwable) {

                        operatorDetailView?.displayFailProductListByProductCategoryId(
                                t.message ?: t.toString(),
                                500
                        )
                    }
                })
    }

    /**
     * Follows the same flow as the product-list call, but uses the default service, sends no
     * version or device arguments and has no forced-update check. Every error entry, whatever its
     * code, goes to the failure callback.
     */
    fun getProductItemsByProductId(
            agentId: Long?,
            sessionId: String,
            request: GetProductItemsByProductIdRequest
    ) {
        RestClient.getApiService()
                .getProductItemsByProductId(agentId, sessionId, request)
                .enqueue(object : Callback<GetProductItemByProductIdResponse> {
                    override fun onResponse(
                            call: Call<GetProductItemByProductIdResponse>,
                            response: Response<GetProductItemByProductIdResponse>
                    ) {
                        // A null body reports the HTTP status message and code, as in the
                        // product-list call.
                        if (response.body() == null) {
                            operatorDetailView!!.displayFailProductItemsByProductId(
                                    response.message(),
                                    response.code()
                            )
                        } else if (response.body()!!.isResponseSuccess()) {
                            operatorDetailView!!.displaySuccessProductItemsByProductId(
                                    response.body()!!.message!!,
                                    response.body()!!.data!!
                            )

                        } else if (response.body()!!.isResponseFail()) {
                            operatorDetailView!!.displayFailProductItemsByProductId(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                            )
                        } else {
                            // 1001: session is no longer valid
                            if (response.body()?.code == Constants.InvalidSessionErrorCode) {
                                // As above, the session code is checked only when neither the
                                // success flag nor the fail flag is set.
                                operatorDetailView!!.mInvalidSession(
                                        response.body()!!.message!!,
                                        response.body()!!.code!!
                                )
                            } else {

                                // As above, exceptions here are reported as a failure with code 500.
                                try {
                                    // The first entry alone decides the reported message and code;
                                    // an empty list reports the body message with 500.
                                    if (response.body()!!.errors.size > 0) {
                                        val error: ErrorVO = response.body()!!
                                                .errors[0]
                                        operatorDetailView!!
                                                .displayFailProductItemsByProductId(
                                                        error.errorMessage,
                                                        error.fieldErrorCode
                                                )
                                    } else {
                                        operatorDetailView!!
                                                .displayFailProductItemsByProductId(
                                                        response.body()!!.message!!,
                                                        500
                                                )
                                    }
                                } catch (ignored: Exception) {
                                    // Catches, for example, a null body message in the branch
                                    // above and reports the HTTP reason phrase with 500 instead.
                                    operatorDetailView?.displayFailProductItemsByProductId(
                                            response.message(),
                                            500
                                    )
                                }
                            }
                        }
                    }

                    // Uses the same fallback message rule and fixed 500 code as the other
                    // transport failures.
                    override fun onFailure(call: Call<GetProductItemByProductIdResponse>, t: Throwable) {

                        operatorDetailView?.displayFailProductItemsByProductId(
                                t.message ?: t.toString(),
                                500
                        )
                    }
                })
    }

    /**
     * Mirrors getProductItemsByProductId step for step, with the sales request and the
     * AgentProductItemsSales view callbacks.
     */
    fun getAgentProductItemsSales(
            agentId: Long?,
            sessionId: String,
            request: GetAgentProductItemsSalesRequest
    ) {
        RestClient.getApiService()
                .getAgentProductItemsSales(agentId, sessionId, request)
                .enqueue(object : Callback<GetAgentProductItemsSalesResponse> {
                    override fun onResponse(
                            call: Call<GetAgentProductItemsSalesResponse>,
                            response: Response<GetAgentProductItemsSalesResponse>
                    ) {
                        if (response.body() == null) {
                            operatorDetailView!!.displayFailAgentProductItemsSales(
                                    response.message(),
                                    response.code()
                            )
                        } else if (response.body()!!.isResponseSuccess()) {
                            operatorDetailView!!.displaySuccessAgentProductItemsSales(
                                    response.body()!!.message!!,
                                    response.body()!!.data!!
                            )

                        } else if (response.body()!!.isResponseFail()) {
                            operatorDetailView!!.displayFailAgentProductItemsSales(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                            )
                        } else {
                            // 1001: session is no longer valid
                            if (response.body()?.code == Constants.InvalidSessionErrorCode) {
                                // Reached only when neither flag is set and the code matches the
                                // invalid-session constant.
                                operatorDetailView!!.mInvalidSession(
                                        response.body()!!.message!!,
                                        response.body()!!.code!!
                                )
                            } else {

                                // Exceptions here are reported to the view as a failure with code
                                // 500.
                                try {
                                    // Only the first error counts; with none, the body message is
                                    // reported with 500.
                                    if (response.body()!!.errors.size > 0) {
                                        val error: ErrorVO = response.body()!!
                                                .errors[0]
                                        operatorDetailView!!
                                                .displayFailAgentProductItemsSales(
                                                        error.errorMessage,
                                                        error.fieldErrorCode
                                                )
                                    } else {
                                        operatorDetailView!!
                                                .displayFailAgentProductItemsSales(
                                                        response.body()!!.message!!,
                                                        500
                                                )
                                    }
                                } catch (ignored: Exception) {
                                    operatorDetailView?.displayFailAgentProductItemsSales(
                                            response.message(),
                                            500
                                    )
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<GetAgentProductItemsSalesResponse>, t: Throwable) {

                        // Transport or conversion failure: the message falls back to toString, and
                        // the code is always 500.
                        operatorDetailView?.displayFailAgentProductItemsSales(
                                t.message ?: t.toString(),
                                500
                        )
                    }
                })
    }


}
