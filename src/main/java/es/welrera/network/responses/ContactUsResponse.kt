/*
 * Specializes transferObjResponse with ContactUsVO as the payload type and ErrorVO as the error
 * type.
 */
package es.welrera.network.responses

import es.welrera.data.vos.ContactUsVO
import es.welrera.data.vos.ErrorVO

class ContactUsResponse: transferObjResponse<ContactUsVO, ErrorVO>()
