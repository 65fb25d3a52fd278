package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.network.response.SendOTPResponse

/**
 * Receives the result of requesting an OTP, and of logging in with it.
 */
interface VerifyOTPView: BaseView {
    fun showRequestOTPSuccess(response: SendOTPResponse)
    fun showOTPLoginSuccess(response: LoginResponse)
}
