/*
 * Declares the callback contract for the two agent login calls. Each takes a UserLoginRequest and
 * reports either through fail, with a message, a numeric code and an error list, or through
 * success with typed data.
 */
package es.welrera.mvp.models

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.LoginOtpVO
import es.welrera.data.vos.UserAgentDataVO
import es.welrera.network.requests.UserLoginRequest

interface AgentLoginModel {
    fun agentLoginRequest(request: UserLoginRequest,
                          fail: (errorMessage: String, errorCode: Int, errors: List<ErrorVO>) -> Unit,
                          success: (message: String, data: UserAgentDataVO) -> Unit)

    fun agentLoginOtpRequest(request: UserLoginRequest,
                          fail: (errorMessage: String, errorCode: Int, errors: List<ErrorVO>) -> Unit,
                          success: (message: String, data: LoginOtpVO) -> Unit)
}
