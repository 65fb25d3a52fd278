/*
 * Screen contract told when the device token update succeeds, or given a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.UpdateDeviceTokenResponse

interface MainView: BaseView {
    fun showUpdateDeviceTokenSuccess(response: UpdateDeviceTokenResponse)
}
