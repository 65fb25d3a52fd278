/*
 * Sign-up screen contract. It receives the state, city and township lists for choosing a location,
 * and the sign-up result, which arrives as a LoginResponse like a login does.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.CitiesResponse
import com.cyvelor.onlinestore.network.response.LoginResponse
import com.cyvelor.onlinestore.network.response.StatesResponse
import com.cyvelor.onlinestore.network.response.TownshipResponse

interface SignUpView: BaseView {
    fun showStateList(response: StatesResponse)
    fun showCityList(response: CitiesResponse)
    fun showTownshipList(response: TownshipResponse)
    fun showSignUpSuccess(response: LoginResponse)
}
