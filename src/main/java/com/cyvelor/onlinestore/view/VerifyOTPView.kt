package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.SendOTPResponse

/**
 * Receives the result of requesting an OTP.
 */
interface VerifyOTPView: BaseView {
    fun showRequestOTPSuccess(response: SendOTPResponse)
}
