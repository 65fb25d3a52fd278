/*
 * Screen contract that receives a successful login result or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.LoginResponse

interface LoginView: BaseView {
    fun showLoginSuccess(response: LoginResponse)
}
