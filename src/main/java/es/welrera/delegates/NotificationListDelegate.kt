/*
 * Callback giving a host both the tapped position and its NotificatonVO.
 */
package es.welrera.delegates

import es.welrera.data.vos.NotificatonVO

interface NotificationListDelegate {

    fun onTapNotification(position: Int, data: NotificatonVO)

}
