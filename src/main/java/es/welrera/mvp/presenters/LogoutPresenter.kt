/*
 * Agent logout, with the outcome reported to a LogoutView.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.views.LogoutView
import es.welrera.network.requests.UserLogoutRequest

interface LogoutPresenter {
    fun initPresenter(view: LogoutView)

    fun onTapLogout(request: UserLogoutRequest)

}
