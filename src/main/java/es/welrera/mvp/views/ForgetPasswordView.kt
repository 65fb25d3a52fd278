/*
 * Callbacks for forgotten-password steps: phone verification yields an OTPStatusVO, reset yields a
 * ResetPasswordResponse, and both share one showFailed callback.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.OTPStatusVO
import es.welrera.network.responses.ResetPasswordResponse

interface ForgetPasswordView: BaseView {
    fun showPhoneNoVerifySuccess(response: OTPStatusVO)
    fun showResetPasswordSuccess(response: ResetPasswordResponse)
    fun showFailed(message: String,code: Int)
}
