/*
 * Screen contract that receives a successful logout result or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.LogOutResponse

interface LogoutView: BaseView {
    fun showLogoutSuccess(response: LogOutResponse)
}
