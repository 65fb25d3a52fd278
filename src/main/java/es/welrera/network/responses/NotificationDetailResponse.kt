/*
 * Response envelope whose data payload is a NotificationDetailVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.NotificationDetailVO

class NotificationDetailResponse : BaseObjectResponse<NotificationDetailVO, ErrorVO>()
