/*
 * Screen contract that receives a loaded profile, without BaseView's error callbacks.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.ProfileResponse

interface AccountInformationView {
    fun showProfileData(response: ProfileResponse)
}
