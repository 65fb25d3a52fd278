/*
 * Screen contract that receives the notification list or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.NotificationResponse

interface NotificationView: BaseView {
    fun showNotificationList(response: NotificationResponse)
}
