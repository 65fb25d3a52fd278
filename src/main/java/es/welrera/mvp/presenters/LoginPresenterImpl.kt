/*
 * Turns login taps into requests on the AgentLoginModelImpl object and reports the results to the
 * LoginView that initPresenter bound.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.models.AgentLoginModel
import es.welrera.mvp.models.impls.AgentLoginModelImpl
import es.welrera.mvp.views.LoginView
import es.welrera.network.requests.UserLoginRequest

class LoginPresenterImpl : BasePresenter<LoginView>(), LoginPresenter {
    private val loginModel: AgentLoginModel = AgentLoginModelImpl
    override fun initPresenter(view: LoginView) {
        super.initPresenter(view)
    }

    override fun onTapLogin(request: UserLoginRequest) {
        // On success the returned agent goes to the view; on failure the view gets the message,
        // the code and the error list.
        loginModel.agentLoginRequest(request,
            { error, errorCode, errorList -> mView.displayFailureLoginMessage(error, errorCode, errorList) },
            { message, userAgent -> mView.displaySuccessLoginMessage(message, userAgent) }
        )

    }

    override fun onTapLoginOtp(request: UserLoginRequest) {
        // The OTP path uses the same failure display as plain login but shows the OTP value object
        // on success.
        loginModel.agentLoginOtpRequest(request,
            { error, errorCode, errorList -> mView.displayFailureLoginMessage(error,errorCode,errorList) },
            { message, loginOtpVO -> mView.displaySuccessLoginOtp(message, loginOtpVO) }
        )
    }
}
