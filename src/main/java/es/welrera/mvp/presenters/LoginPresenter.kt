/*
 * Agent login, done either directly or through an OTP step, with both outcomes shown on a
 * LoginView.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.views.LoginView
import es.welrera.network.requests.UserLoginRequest

interface LoginPresenter {
    fun initPresenter(view: LoginView)

    fun onTapLogin(request: UserLoginRequest)

    fun onTapLoginOtp(request: UserLoginRequest)
}
