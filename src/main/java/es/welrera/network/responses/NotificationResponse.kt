/*
 * Response envelope whose data payload is a NotificationListVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.NotificationListVO

class NotificationResponse: BaseObjectResponse<NotificationListVO, ErrorVO>()
