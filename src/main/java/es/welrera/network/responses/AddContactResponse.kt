/*
 * Response envelope whose data payload is a MyContactVO and whose errors are ErrorVO.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ErrorVO
import es.welrera.data.vos.MyContactVO

class AddContactResponse: BaseObjectResponse<MyContactVO, ErrorVO>()
