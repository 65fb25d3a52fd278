/*
 * Passes the logout request to the AgentLogoutModelImpl object and shows the result on the
 * LogoutView. initPresenter must set that view before any callback fires.
 */
package es.welrera.mvp.presenters

import es.welrera.mvp.models.AgentLogoutModel
import es.welrera.mvp.models.impls.AgentLogoutModelImpl
import es.welrera.mvp.views.LogoutView
import es.welrera.network.requests.UserLogoutRequest

class LogoutPresenterImpl : BasePresenter<LogoutView>(), LogoutPresenter {
    private val logoutModel: AgentLogoutModel = AgentLogoutModelImpl
    override fun initPresenter(view: LogoutView) {
        super.initPresenter(view)
    }

    override fun onTapLogout(request: UserLogoutRequest) {
        // Success carries only a message, while the success callbacks of the other presenters
        // carry a second value.
        logoutModel.agentLogoutRequest(request,
            { error, errorCode, errorList -> mView.displayFailureLogoutMessage(error, errorCode, errorList) },
            { message -> mView.displaySuccessLogoutMessage(message) }
        )
    }

}
