/*
 * Callbacks for a screen that verifies and resends one-time codes across registration,
 * forgotten-password and login flows. Success callbacks carry a message plus the relevant result
 * object, such as OTPDataVO on a resend or UserAgentDataVO after registering or login
 * verification. Verify and resend failures deliver a list of ErrorVO, while register and
 * login-verify failures deliver a numeric code instead.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.OTPDataVO
import es.welrera.data.vos.OTPStatusVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.network.responses.ForgetPasswordVerifyDataResponse

interface OTPView: BaseView {
    fun displaySuccessVerifyOTPMessage(message: String)
    fun displaySuccessResendOTPMessage(message: String, data: OTPDataVO)
    fun displaySuccessResendOTPMessageForgentPassword(message: String, response: OTPStatusVO)
    fun displayFailureVerifyOTPMessage(message: String,errorList: List<ErrorVO>)
    fun displayFailureResendOTPMessage(message: String,errorList: List<ErrorVO>)

    fun displaySuccessRegisterMsg(message: String, agentVO: UserAgentDataVO)
    fun displayFailureRegisterMsg(message: String, code: Int)

    /**
     * Unlike the other success callbacks, this receives the whole response object rather than a
     * message and extracted data.
     */
    fun displaySuccessverifyOTPForgetPassword(response: ForgetPasswordVerifyDataResponse)

    fun showLoginOtpVerifySuccess(message: String, agentVO: UserAgentDataVO)
    fun showLoginOtpVerifyFailed(message: String, code: Int)
    fun showResendLoginOtpSuccess(message: String, data: OTPDataVO)
    fun showResendLoginOtpFailed(message: String,errorList: List<ErrorVO>)

}
