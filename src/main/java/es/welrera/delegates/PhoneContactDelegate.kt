/*
 * Callback a host implements to receive the tapped PhoneContactVO.
 */
package es.welrera.delegates

import es.welrera.data.vos.PhoneContactVO

interface PhoneContactDelegate {
    fun onTapContact(item: PhoneContactVO)
}
