/*
 * Screen contract that receives one notification's detail or a BaseView failure.
 */
package com.cyvelor.onlinestore.view

import com.cyvelor.onlinestore.network.response.NotiDetailResponse

interface NotificationDetailView: BaseView {
    fun getNotificationDetail(response: NotiDetailResponse)
}
