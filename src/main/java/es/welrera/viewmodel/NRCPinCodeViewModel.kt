/*
 * Runs three NRC-related API calls, loading the region list, loading townships for a selected
 * region and setting a pin code, and routes each result to one NRCPinCodeView. Every call is
 * enqueued asynchronously, and its callback sorts the reply by one shared scheme: success,
 * invalid-session code, first error entry, the body message and code, or a fallback with code 500.
 * The view must be attached with setViewNRCPinCode before any reply arrives, because each callback
 * dereferences it with a non-null assertion. The region call sends no agent or session data, while
 * the township and pin-code calls pass both.
 */
package es.welrera.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import es.welrera.mvp.views.NRCPinCodeView
import es.welrera.network.RestClient
import es.welrera.network.requests.NRCSetPinCodeRequest
import es.welrera.network.requests.NRCTownshipByRegionRequest
import es.welrera.network.responses.BaseResponse
import es.welrera.network.responses.NRCRegionResponse
import es.welrera.network.responses.NRCTownshipResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import es.welrera.util.Constants

class NRCPinCodeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Shared by all three callbacks and read at reply time, so it must stay set while any request
     * is in flight.
     */
    var mNRCPinCodeView: NRCPinCodeView? = null

    fun setViewNRCPinCode(nRCPinCodeView: NRCPinCodeView) {
        this.mNRCPinCodeView = nRCPinCodeView
    }

    /**
     * The whole response object goes to the view on success, so the view extracts the regions
     * itself.
     */
    fun getNrcRegion() {

        RestClient.getApiService(false).nrcRegion().enqueue(object : Callback<NRCRegionResponse> {

            override fun onResponse(call: Call<NRCRegionResponse>, response: Response<NRCRegionResponse>) {

                // Retrofit gives a null body for non-2xx statuses; that case falls to the else
                // branch, which reports the status text with a fixed 500 rather than the real HTTP
                // code.
                if (response.body() != null) {

                    if (response.body()!!.isResponseSuccess()) {


                        mNRCPinCodeView!!.showSuccessNRCRegion(response.body()!!)
                    } else if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mNRCPinCodeView!!.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mNRCPinCodeView!!.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else {
                        // If the body has no errors and its message or code is null, the assertion
                        // throws; for example, message "x" with a null code ends in the catch as
                        // showFailNRCRegion("x", 500).
                        try {
                            if (response.body()!!.errors.size > 0) {
                                val errorVO = response.body()!!.errors[0]
                                mNRCPinCodeView!!.showFailNRCRegion(
                                    errorVO.errorMessage,
                                    errorVO.fieldErrorCode
                                )
                            } else {
                                mNRCPinCodeView!!.showFailNRCRegion(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                                )
                            }

                        } catch (e: Exception) {
                            // Falls back to the HTTP status text when the body has no message.
                            mNRCPinCodeView!!.showFailNRCRegion(response.body()!!.message ?: response.message(), 500)
                        }

                    }
                } else {
                    mNRCPinCodeView!!.showFailNRCRegion(response.message(), 500)
                }
            }

            override fun onFailure(call: Call<NRCRegionResponse>, t: Throwable) {

                // The throwable is ignored, so timeouts and parse errors show the same fixed text
                // as a lost connection.
                mNRCPinCodeView!!.showFailNRCRegion("Internet Connection Fail", 500)
            }
        })
    }


    /**
     * Sends the agent id, session id and region request; the agent id may be null.
     */
    fun getNrcByTownship(
        agentId: Long?,
        sessionId: String,
        request: NRCTownshipByRegionRequest
    ) {

        RestClient.getApiService(false).nrcTownship(agentId, sessionId, request)
            .enqueue(object : Callback<NRCTownshipResponse> {


                override fun onResponse(
                    call: Call<NRCTownshipResponse>,
                    response: Response<NRCTownshipResponse>
                ) {

                    if (response.body() != null) {

                        if (response.body()!!.isResponseSuccess()) {

                            // The full township response goes to the view, as in the region call.
                            mNRCPinCodeView!!.showSuccessNRCTownship(response.body()!!)
                        } else if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                            mNRCPinCodeView!!.mInvalidSession(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        } else if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                            mNRCPinCodeView!!.mInvalidSession(
                                response.body()!!.message!!,
                                response.body()!!.code!!
                            )
                        } else {
                            try {
                                // Only the first error entry is reported; its field error code is
                                // used in place of the body code.
                                if (response.body()!!.errors.size > 0) {
                                    val errorVO = response.body()!!.errors[0]
                                    mNRCPinCodeView!!.showFailNRCTownship(
                                        errorVO.errorMessage,
                                        errorVO.fieldErrorCode
                                    )
                                } else {
                                    mNRCPinCodeView!!.showFailNRCTownship(
                                        response.body()!!.message!!,
                                        response.body()!!.code!!
                                    )
                                }

                            } catch (e: Exception) {
                                // Reached when message or code is null in the no-errors path;
                                // reports 500 with the body message or the HTTP status text.
                                mNRCPinCodeView!!.showFailNRCTownship(response.body()!!.message ?: response.message(), 500)
                            }

                        }
                    } else {
                        // A missing body reports the HTTP status text with 500, matching the
                        // region call.
                        mNRCPinCodeView!!.showFailNRCTownship(response.message(), 500)
                    }

                }

                override fun onFailure(call: Call<NRCTownshipResponse>, t: Throwable) {
                    // Same fixed text as the other calls, whatever the cause of the failure.
                    mNRCPinCodeView!!.showFailNRCTownship("Internet Connection Fail", 500)
                }
            })
    }

    /**
     * The reply uses the base response type, so success hands the view only message and status
     * data, not a payload.
     */
    fun setPinCode(agentId: Long?, sessionId: String, request: NRCSetPinCodeRequest) {

        RestClient.getApiService(false).setPinCode(agentId, sessionId, request).enqueue(object : retrofit2.Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

                if (response.body() != null) {

                    if (response.body()!!.isResponseSuccess()) {


                        // On success the whole BaseResponse is passed, and the view decides what
                        // to show.
                        mNRCPinCodeView!!.showSuccessSetPinCode(response.body()!!)
                    } else if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mNRCPinCodeView!!.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else if (response.body()!!.code != null && response.body()!!.code == Constants.InvalidSessionErrorCode) {
                        mNRCPinCodeView!!.mInvalidSession(
                            response.body()!!.message!!,
                            response.body()!!.code!!
                        )
                    } else {
                        try {
                            if (response.body()!!.errors.size > 0) {
                                // Later error entries are dropped, and the field error code
                                // replaces the body code.
                                val errorVO = response.body()!!.errors[0]
                                mNRCPinCodeView!!.showFailSetPinCode(
                                    errorVO.errorMessage,
                                    errorVO.fieldErrorCode
                                )
                            } else {
                                mNRCPinCodeView!!.showFailSetPinCode(
                                    response.body()!!.message!!,
                                    response.body()!!.code!!
                                )
                            }

                        } catch (e: Exception) {
                            // The body message is preferred; if it is null, the HTTP status text
                            // is used, always with 500.
                            mNRCPinCodeView!!.showFailSetPinCode(response.body()!!.message ?: response.message(), 500)
                        }

                    }
                } else {
                    // Reached for non-2xx replies, whose body Retrofit leaves null.
                    mNRCPinCodeView!!.showFailSetPinCode(response.message(), 500)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Pin-code transport failures are reported with the same fixed text and code as
                // the lookups.
                mNRCPinCodeView!!.showFailSetPinCode("Internet Connection Fail", 500)
            }

        })

    }
}
