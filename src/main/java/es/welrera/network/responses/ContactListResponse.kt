/*
 * Response envelope whose data payload is a ContactListVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ContactListVO
import es.welrera.data.vos.ErrorVO

class ContactListResponse: BaseObjectResponse<ContactListVO, ErrorVO>()
