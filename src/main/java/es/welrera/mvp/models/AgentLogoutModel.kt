/*
 * Declares the logout contract. Unlike login, success carries only a message, while fail still
 * receives a message, a code and an error list.
 */
package es.welrera.mvp.models

import es.welrera.data.vos.ErrorVO
import es.welrera.network.requests.UserLogoutRequest

interface AgentLogoutModel {
    fun agentLogoutRequest(request: UserLogoutRequest,
                          fail: (errorMessage: String, errorCode: Int, errors: List<ErrorVO>) -> Unit,
                          success: (message: String) -> Unit)
}
