/*
 * Callbacks for login, with two success callbacks, one carrying a LoginOtpVO and one a
 * UserAgentDataVO; failure adds a list of ErrorVO to message and code.
 */
package es.welrera.mvp.views

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.LoginOtpVO
import es.welrera.data.vos.UserAgentDataVO

interface LoginView : BaseView {
    fun displaySuccessLoginOtp(message: String, loginOtpVO: LoginOtpVO)
    fun displaySuccessLoginMessage(message: String, passenger: UserAgentDataVO)
    fun displayFailureLoginMessage(message: String, code: Int, errorList: List<ErrorVO>)
}
