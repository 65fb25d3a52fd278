/*
 * Screen contract that receives a loaded profile, plus BaseView's error callbacks.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.ProfileResponse

interface AccountView: BaseView {
    fun showProfileData(response: ProfileResponse)
}
