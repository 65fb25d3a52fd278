/*
 * Screen contract that receives the current profile for editing and the result of saving the
 * edited profile.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.ProfileEditResponse
import com.cyvelor.onlinestore.network.response.ProfileResponse

interface ProfileEditView: BaseView {
    fun showProfileData(response: ProfileResponse)
    fun showUpdateProfile(response: ProfileEditResponse)
}
